// Stand-in for the UMeng update SDK's UpdateResponse. The stand-in never finds an update, so it carries nothing.
package com.umeng.update;

public class UpdateResponse {
}
