/*
 * Static logging helpers that write to Android's log under the "Immersive" tag and echo each
 * message to f, which appends timestamped lines to a private app file when file dumping is on. The
 * v and raw families log only when verbose or verboseRaw is set, while d and e always log. init
 * opens the PrintWriter that f writes to, so it has to run before any file output; calling it
 * again closes the old writer and opens one named for the current hour.
 */
package com.ralvaria.hidesoftkeys.util;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SLF {

	public static boolean verboseRemote = false;
	public static boolean verboseRaw = false;
	public static boolean verbose = false;
	public static boolean ping = false;
	/**
	 * Gates both f overloads and init; while false nothing is opened or written.
	 */
	private static boolean dumpToFile = false;

	public static void raw(String message){
		if (verboseRaw){
			Log.v("Immersive", message);
			SLF.f(message);
		}
	}

	public static void raw(String message, String message2){
		if (verboseRaw){
			Log.v("Immersive", message+message2);
			SLF.f(message+message2);
		}
	}

	public static void raw(String message, Object obj){
		if (verboseRaw){
			Log.v("Immersive", message+obj);
			SLF.f(message+obj);
		}
	}

	public static void v(String message){
		if (verbose){
			Log.v("Immersive", message);
			SLF.f(message);
		}
	}

	public static void v(String message, String message2){
		if (verbose){
			Log.v("Immersive", message+message2);
			SLF.f(message+message2);
		}
	}

	public static void d(String message){
		Log.d("Immersive", message);
		SLF.f(message);
	}

	public static void v(String message, int integer){
		if (verbose){
			Log.v("Immersive", message+integer);
			SLF.f(message+integer);
		}
	}

	public static void v(String message, Object object){
		if (verbose){
			Log.v("Immersive", message+object);
			SLF.f(message+object);
		}

	}

	public static void e(String message, Throwable th){
		Log.e("Immersive", message, th);

		SLF.f(message, th);
	}

	public static void e(String message){
		Log.e("Immersive", message);

		SLF.f(message);
	}

	public static void d(String message, String message2) {
		Log.d("Immersive", message+message2);
		SLF.f(message+message2);
	}

	//// Add debug file logging

	private static final String TAG = "Immersive";

	private static PrintWriter pw;

	/**
	 * Synchronized with the Throwable overload so lines from concurrent callers don't interleave;
	 * any failure, such as a null writer before init, is logged and swallowed.
	 */
	public static synchronized void f(String message){
		if (SLF.dumpToFile)
			try{
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				pw.println("timestamp:"+sf.format(new Date()));
				pw.println(message);
				pw.flush();
			}catch (Exception ex){
				Log.e(TAG, "SLF.init", ex);
			}
	}

	public static synchronized void f(String message, Throwable th){
		if (SLF.dumpToFile)
			try{
				SLF.f(message);
				th.printStackTrace(pw);
				pw.flush();
			}catch (Exception ex){
				Log.e(TAG, "SLF.init", ex);
			}
	}

	public static void init(Context context){
		if (SLF.dumpToFile)
			try {
				if (pw!=null)
					pw.close();

				SimpleDateFormat sff = new SimpleDateFormat("yyyy-MM-dd_HH");
				// MODE_APPEND keeps earlier lines when the same hour's file is reopened.
				FileOutputStream fos = context.openFileOutput("gestureControlError.log" + sff.format(new Date()), Context.MODE_APPEND);
				pw = new PrintWriter(fos);
			} catch (Exception ex) {
				Log.e(TAG, "SLF.init", ex);
			}
	}

}
