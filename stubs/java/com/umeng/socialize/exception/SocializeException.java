// Stand-in for the Umeng social SDK (not served by any registry; it never reaches a network): the error type of UMAuthListener.onError (the stand-in's sign-in does not fail).
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
}
