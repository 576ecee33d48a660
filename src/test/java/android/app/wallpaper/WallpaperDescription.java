package android.app.wallpaper;

/**
 * Test class path only: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class, which
 * SDK 35 lacks, so WallpaperManager cannot load under Robolectric without it.
 */
public final class WallpaperDescription {
}
