/*
 * Holds two process-wide static listener lists, one for sign-in results and one for logout, and
 * each on-method calls every listener of its list in the order they were added. A listener added
 * twice is called twice, and remove drops only its first entry.
 */
package com.zaptech.photo.copyright.facebook;

import java.util.LinkedList;

/** Tells the registered listeners about sign-in and sign-out. */
public class SessionEvents
{
	private static LinkedList<AuthListener> mAuthListeners = new LinkedList<AuthListener>();
	private static LinkedList<LogoutListener> mLogoutListeners = new LinkedList<LogoutListener>();

	public interface AuthListener
	{
		void onAuthSucceed();

		void onAuthFail(String error);
	}

	public interface LogoutListener
	{
		void onLogoutBegin();

		void onLogoutFinish();
	}

	/**
	 * Listeners stay registered until removed, so a screen that adds one has to remove it to stop
	 * receiving events.
	 */
	public static void addAuthListener(AuthListener listener)
	{
		mAuthListeners.add(listener);
	}

	public static void removeAuthListener(AuthListener listener)
	{
		mAuthListeners.remove(listener);
	}

	public static void addLogoutListener(LogoutListener listener)
	{
		mLogoutListeners.add(listener);
	}

	public static void removeLogoutListener(LogoutListener listener)
	{
		mLogoutListeners.remove(listener);
	}

	public static void onLoginSuccess()
	{
		for (AuthListener listener : mAuthListeners)
		{
			listener.onAuthSucceed();
		}
	}

	public static void onLoginError(String error)
	{
		for (AuthListener listener : mAuthListeners)
		{
			listener.onAuthFail(error);
		}
	}

	public static void onLogoutBegin()
	{
		for (LogoutListener listener : mLogoutListeners)
		{
			listener.onLogoutBegin();
		}
	}

	public static void onLogoutFinish()
	{
		for (LogoutListener listener : mLogoutListeners)
		{
			listener.onLogoutFinish();
		}
	}
}
