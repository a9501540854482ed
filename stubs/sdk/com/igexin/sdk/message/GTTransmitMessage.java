// Stand-in for the Getui push SDK, which no registry serves: a pass-through message from the push service. The stand-in
// service sends none, so it carries nothing.
package com.igexin.sdk.message;

public class GTTransmitMessage {
}
