package com.tencent.qgame.livesdk.live_media;

import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.media.MediaTypeConstant;

import java.nio.ByteBuffer;

public class AudioCaptureHelper {


	/**
	 * Loads the native audio libraries selected by the bits of the capture type.
	 * With environment type 1 load errors propagate, otherwise they are only printed.
	 *
	 * @param captureType capture type, see {@link MediaTypeConstant#CAPTURE_TYPE_AUDIO_APOLLO_VOICE}
	 *                    and {@link MediaTypeConstant#CAPTURE_TYPE_GCLOUD_VOICE}.
	 */
	public static void loadCaptureLibraries(int captureType) {
		if (LiveSdkManager.environmentType == 1) {
			loadLibrariesForTypes(captureType);
		} else {
			// Catching Throwable is needed because a failed System.loadLibrary throws
			// UnsatisfiedLinkError, which is an Error and not an Exception.
			try {
				loadLibrariesForTypes(captureType);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each bit set in captureType loads its own pair of libraries; with both bits set all four
	 * load, and with neither bit set nothing loads.
	 */
	private static void loadLibrariesForTypes(int captureType) {
		if ((MediaTypeConstant.CAPTURE_TYPE_AUDIO_APOLLO_VOICE & captureType) != 0) {
			System.loadLibrary("apollo_voice");
			System.loadLibrary("audio_apollo");
		}

		if ((MediaTypeConstant.CAPTURE_TYPE_GCLOUD_VOICE & captureType) != 0) {
			System.loadLibrary("GCloudVoice");
			System.loadLibrary("audio_gvoice");
		}
	}

	public native static void nativeSetup(int audioCaptureType);

	public native static void nativeStart();

	public native static void nativeStop();

	public native static void nativeRelease();

	public native static void nativePut(final byte[] data, final int len);

	public native static int nativeGet(final ByteBuffer data, final int len);
}
