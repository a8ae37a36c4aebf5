package ru.dalbevel.mentalnote.rest_api.response;

/**
 * Registration result; uid and uri are both kept as strings.
 */
public class ResponseUserRegistration extends Response {

	// идентификатор нового пользователя
	public String uid;

	// URI нового пользователя
	public String uri;

}
