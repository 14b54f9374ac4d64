package app.core;

public class VoiceRelationManager {
}
