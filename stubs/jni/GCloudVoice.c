/* Stand-in of the voice SDK library libGCloudVoice: the device side is not rebuilt; libaudio_gvoice needs it loaded first. */
int gcloud_voice_stub;
