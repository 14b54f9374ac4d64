package app.core;

import com.torbedor.iReader.thirdAuthor.AuthAccessToken;

/**
 * What a third-party authorization gave (ZYAuthorActivity), with the platform's own fields:
 * primaryId is the user's id there, token its access token or code, mode how it was obtained, and
 * clientVersion how the bind request must carry it ("1" plain token, "2" SSO token and info).
 */
public class ThirdPartyAuthToken extends AuthAccessToken {
    public String token;
    public String primaryId;
    public String mode;
    public String clientVersion;
    public String ssoAuthToken;
    public String ssoInfo;
    public String extraA;
    public String extraB;
    public String extraC;

    public ThirdPartyAuthToken(String type) {
        super(type);
        this.clientVersion = "1";
    }
}
