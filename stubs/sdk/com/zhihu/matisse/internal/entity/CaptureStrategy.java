// Stand-in for the Matisse image picker SDK, which no registry serves: where a camera capture
// would be stored (public or private dir, FileProvider authority); only recorded.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
