/*
 * Request and reply shapes for login and feedback, plus LoginEvent, the empty signal posted after
 * a successful login.
 */
package com.data.bean

class LoginEvent

class LoginRequest(val phone: String)

class LoginResponse(val code: Int, val msg: String?, val data: LoginData?) {
    class LoginData(val token: String?, val phone: String?)
}

class FeedbackRequest(val content: String, val jubaoType: Int?)
