package com.torbedor.iReader.ui.view.booklibrary;
// SKELETON
public class VoiceChannelGuideView extends android.view.View { public VoiceChannelGuideView(android.content.Context c){super(c);} public VoiceChannelGuideView(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
