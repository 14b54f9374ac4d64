package app.core;
// SKELETON
public class TTSVoiceListAdapter {}
