/*
 * A singleton object declaration with no members.
 */
package com.zenbevex.service

object TimerStopService {
}
