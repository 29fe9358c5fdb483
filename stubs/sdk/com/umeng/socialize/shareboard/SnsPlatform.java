// Stand-in for the UMeng share SDK's SnsPlatform (a share-board entry); the app only names the type.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
