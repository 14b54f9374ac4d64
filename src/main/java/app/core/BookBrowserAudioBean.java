package app.core;

/**
 * The audio edition of the book being read, as the book's detail answer gives it: which audio
 * book, how it may be listened to, and the invitation shown in the menu.
 */
public class BookBrowserAudioBean {
    /** The text of the invitation and the page it opens. */
    public static class InviteInfo {
        public String inviteText;
        public String inviteLink;
    }

    public String audioId;
    public String audioName;
    public int audioType;
    /** 1: read by a person (the audio book), 2: AI voice. */
    public int listenReadType;
    public int tryPlay;
    public boolean playing;
    public InviteInfo inviteInfo;

    public boolean isListenRead() {
        return listenReadType == 1;
    }

    public boolean isAIRead() {
        return listenReadType == 2;
    }

    public int getTryPlay() {
        return tryPlay;
    }

    public boolean isPlaying() {
        return playing;
    }
}
