package com.elmerel.common.observers;

/**
 * OnPostLoginRequest gets called after the login request finished.
 *
 */
public interface ILoginClient 
{

	public void OnPostLoginRequest(Object response);

}
