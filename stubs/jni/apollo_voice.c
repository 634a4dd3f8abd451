/* Stand-in of the voice SDK library libapollo_voice: the device side is not rebuilt; libaudio_apollo needs it loaded first. */
int apollo_voice_stub;
