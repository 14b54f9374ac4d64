package app.core;

/**
 * Whether the reader has a vote waiting to be sent.
 */
public class VoteState {
    public static boolean hasVoteAction = false;
}
