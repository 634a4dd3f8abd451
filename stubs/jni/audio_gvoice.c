/* Stand-in of the second voice SDK's audio bridge (libaudio_gvoice): the same bridge as libaudio_apollo. */
#include "audio_apollo.c"
