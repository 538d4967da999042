// Stand-in for the WeChat SDK (not served by any registry): the web page a share points at.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

	public String webpageUrl;
}
