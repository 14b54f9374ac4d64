package app.core;

import com.torbedor.iReader.voice.entity.ClubFeeBean;

/**
 * A fee callback that sees the fee answer first (scene 7): returning true ends its handling.
 */
public interface FeeResultHandler {

    boolean processResult(ClubFeeBean body);
}
