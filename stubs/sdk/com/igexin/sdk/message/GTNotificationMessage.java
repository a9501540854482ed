// Stand-in for the Getui push SDK, which no registry serves: a notification the push service showed. The stand-in
// service sends none, so it carries nothing.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
