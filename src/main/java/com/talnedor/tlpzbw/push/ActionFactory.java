/*
 * Turns the numeric "type" of a push message into the PushAction subclass that handles it, and
 * each subclass keeps that type.
 */
package com.talnedor.tlpzbw.push;

public class ActionFactory {

	public static PushAction create(int type) {
		switch (type) {
		case 1:
			return new ContactAction(type);
			
		case 2:
			return new WebUrlAction(type);
		case 3:
			return new FileDownloadAction(type);
			
		case 4:
			return new ApkUpdateAction(type);
			
		case 5:
			return new DialogAction(type);
			 
		case 6:
			return new ServiceAction(type);
			 
		case 7:
			return new PushBroadcastAction(type);
			 
		case 8:
			return new UriAction(type);
			 
		// Any other type, including 0, gives a base PushAction of type 0, so PushMessageParser
		// stores the raw "extra" text as its payload.
		default:
			return new PushAction(0);
		}
	}
}
