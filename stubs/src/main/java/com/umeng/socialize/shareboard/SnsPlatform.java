// Stand-in for the Umeng share SDK (a share and sign-in service, not served): a platform on the share board.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
