// Stand-in for the SOMA (Smaato) SDK's AdSettings: the publisher's ad-space settings of a banner
// view, handed on with its actions (no member of it is used here).
package com.smaato.soma;

public class AdSettings {
}
