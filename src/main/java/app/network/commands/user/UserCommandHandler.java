/*
 * Answers a GET with a JSON description of this device as a network user: its device id, the
 * stored user name and the hardware model name. Nothing in the request changes the answer, and
 * only a failure to encode the JSON changes the outcome, to 500.
 */
package app.network.commands.user;

import android.content.Context;
import android.os.Build;

import com.belberio.android.sdk.multisource.network.model.NetworkUser;
import app.music.network.user.UserNameStore;
import app.server.util.DeviceIds;
import app.server.util.HttpResponses;
import music.http.error.HttpStatusException;
import music.http.error.server.InternalServerErrorException;
import music.http.handler.MusicRequestHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

public class UserCommandHandler extends MusicRequestHandler {

    public UserCommandHandler(final Context context) {
        super(context, "UserCommandHandler");
    }

    @Override
    public void get(final HttpRequest request, final HttpResponse response,
                       final HttpContext httpContext) throws HttpStatusException {
        final String uri = request.getRequestLine().getUri();
        HttpResponses.parseQueryParams(uri);
        try {
            // The device id doubles as the user id, so every user on one device shares the same
            // identifier.
            final String userId = DeviceIds.getDeviceId(this.context);
            final String userName = new UserNameStore().getUsername(this.context);
            // Build.MODEL is the model name the platform reports for the hardware.
            final String userDeviceName = Build.MODEL;
            HttpResponses
                    .sendJson(response, new NetworkUser(userId, userName, userDeviceName));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new InternalServerErrorException();
        }
    }
}
