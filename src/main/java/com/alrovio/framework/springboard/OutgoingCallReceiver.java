/*
 * Listens for outgoing-call broadcasts and uses the dialed number as a switch for LOG output: when
 * the number contains the ##1331## marker, what remains after removing it decides whether logging
 * is on or off.
 */
package com.alrovio.framework.springboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alrovio.framework.springboard.WebEngine.api.LOG;

public class OutgoingCallReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		 Bundle bundle = intent.getExtras();
         if (bundle != null) 
         { 
        	 String phonenumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        	 if(phonenumber.contains("##1331##"))
        	 {
        		 String newNumber = phonenumber.replaceAll("##1331##","");
		    	// Only a remainder of exactly 1 enables logging (##1331##1 gives 1); any other
		    	// remainder, including an empty one, disables it.
		    	if(newNumber.equals("1"))
		    	{
		    		LOG.setIsLoggable(true);
		    		LOG.d("OutgoingCallReceiver", "Log Enable");
		    	}
    			else
    			{
    				LOG.d("OutgoingCallReceiver", "Log Disable");
    				LOG.setIsLoggable(false);
    			}
        	 }
         }
	}

}
