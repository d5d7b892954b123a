package com.evdanix.rd_bbc_ar;

import android.os.AsyncTask;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Fetches one time stamp from an NTP server off the UI thread and hands a formatted date string to
 * the activity in onPostExecute.
 */
public class Rd_NTP_Time extends AsyncTask<String, Void, String[]>
{
    private static final   String TAG = "NTP_";

    // NTP v3
    private static final int NTP_PORT = 123;
    private static final int NTP_VERSION = 3;
    private static final int NTP_MODE_CLIENT = 3;
    private static final int NTP_PACKET_SIZE = 48;

    /**
     * Byte offsets inside the 48-byte NTP packet; each time stamp is 8 bytes, 4 of seconds and 4
     * of fraction.
     */
    private static final int TRANSMIT_TIME_OFFSET = 40;
    private static final int RECEIVE_TIME_OFFSET = 32;

    // between Jan 1, 1900 and Jan 1, 1970
    private static final long OFFSET_1900_TO_1970 = 2208988800L;

    /**
     * Milliseconds since 1970 from the server; doInBackground sets it to -1 first, so it stays -1
     * when the request fails.
     */
    private long mNtpTime=0;

    private List<String> ulst = new ArrayList<String>();

    private MainActivity activity;
    public Rd_NTP_Time(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns true only after a reply arrives; a timeout, lookup or socket error is logged and
     * gives false, leaving mNtpTime untouched.
     */
    private boolean requestTime(String host, int timeout) {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(timeout);
            InetAddress address = InetAddress.getByName(host);
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, NTP_PORT);

            // First byte packs mode in the low 3 bits and version in the next 3: 3 | (3 << 3) =
            // 27.
            buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);

            // --- clear the transmit timestamp of the request packet ---
            writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET);

            socket.send(request);
            // get response
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);  // blocks
            // The try closes the socket too when send or receive throws.
            socket.close();

            // Reads the server's receive stamp, not its transmit stamp, and makes no allowance for
            // network delay.
            mNtpTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET); //time the server received the request

            return true;
        } catch (Exception e) {
            Log.e(TAG+" req",e.toString());
        }
        return false;
    }

    // Reads an unsigned 32 bit big endian number from the given offset in the buffer.
    private long read32(byte[] buffer, int ofs) {   //uses the indicated offset in the current buffer
        // Java bytes are signed, so a byte of 0xFF reads as -1 here until corrected below.
        int i0 = buffer[ofs];
        int i1 = buffer[ofs+1];
        int i2 = buffer[ofs+2];
        int i3 = buffer[ofs+3];

        // convert signed bytes to unsigned values
        if (i0 < 0) i0 += 256;
        if (i1 < 0) i1 += 256;
        if (i2 < 0) i2 += 256;
        if (i3 < 0) i3 += 256;

        // Shifts are done on long so a top byte of 128 or more does not go negative, e.g. 0x80 <<
        // 24 = 2147483648.
        return (((long)i0)<<24) + (((long)i1)<<16) + (((long)i2)<<8) + (long)i3;
    }

    // Reads the NTP time stamp at the given offset in the buffer and returns it as a system time (milliseconds since January 1, 1970).
    private long readTimeStamp(byte[] buffer, int ofs) { //returns system time
        long i1 = read32(buffer, ofs);
        // The 32-bit fraction is scaled to milliseconds: 0x80000000 * 1000 / 2^32 = 500.
        long fraction1 = read32(buffer, ofs + 4) * 1000 / 0x100000000L;   // 2^32,  keeping 1000x (millisecs), divide by 2^32 to get the fraction
        // Whole seconds since 1900 are moved to the 1970 epoch before converting to milliseconds.
        return (i1 - OFFSET_1900_TO_1970) * 1000 + fraction1;
    }

    //Zeroes the 8-byte NTP time stamp at the given offset in the buffer
    private void writeTimeStamp(byte[] buffer, int offset) {
        for(int i=offset; i<(offset+8); i++) {
            buffer[i] = 0;
        }
    }
    //get datetime
    public static String get_UTC_Datetime_from_timestamp(long timeStamp){
        try{
            DateFormat dtf = new SimpleDateFormat();
            // Formats in UTC whatever the device zone; any failure returns an empty string.
            dtf.setTimeZone(TimeZone.getTimeZone("UTC"));

            return ( dtf.format(new Date(timeStamp)) );
        }catch (Exception ex){
            return "";
        }
    }

    @Override
    protected String[] doInBackground(String... params) {
        try {

            Log.d(TAG+" 1", Arrays.toString(params) );

            mNtpTime = -1;

            //get server time
            if (requestTime("pool.ntp.org", 2000)) {
                Log.d(TAG+" 4","mNtpTime:"+mNtpTime);
            }
        } catch (Exception e) {
            Log.e(TAG+" e bak","e: "+ e.getMessage());

            return null;
        }
        // ulst is never filled here, so a successful run returns an empty array; null only on an
        // exception.
        return ulst.toArray(new String[0]);
    }

    /**
     * Gets called on the UI thread after doInBackground completes.
     */
    @Override
    protected void onPostExecute(String[] result) {
        try{
            Log.d(TAG+" 4","mNtpTime: "+mNtpTime);

            String UTC_datetime =get_UTC_Datetime_from_timestamp(mNtpTime);

            // A failed request leaves -1, which is no server time, so the activity hears nothing.
            if (mNtpTime != -1) activity.NTP_end(UTC_datetime+"");

        }catch (Exception ex) {
            Log.e(TAG,"e: "+ex.getMessage());
        }

    }

}
