/*
 * Login response body with the token, the session id and name, and the user record.
 */
package ru.dalbevel.mentalnote.rest_api.response;

import ru.dalbevel.mentalnote.content.User;

public class ResponseUserLogin extends Response {

	// токен
	public String token;

	// идентификатор сессии
	public String sessid;

	// имя сессии
	public String session_name;

	public User user;

}
