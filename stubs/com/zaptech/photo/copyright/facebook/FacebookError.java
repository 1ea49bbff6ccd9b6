// Stand-in for the Facebook Android SDK's FacebookError (the SDK can't be had here).
package com.zaptech.photo.copyright.facebook;

public class FacebookError extends RuntimeException
{
	public FacebookError(String message)
	{
		super(message);
	}
}
