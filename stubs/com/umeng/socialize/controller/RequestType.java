// Stand-in for an outside social sign-in and share service: the request types its callers name.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
