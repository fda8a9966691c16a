/*
 * Runs a blocking HTTP server for the music API on Apache HttpCore. The constructor builds the
 * response interceptor chain, an HttpService, and a RequestHandlerResolver that maps each
 * /musicnetwork/v1 path pattern to its handler, with "*" going to InvalidQueryHandler. start3 sets
 * running and enters listen, which binds the port and accepts connections until stop clears
 * running and closes the socket. Each accepted socket is served on its own new thread. The running
 * flag and the serverSocket field are shared between the listening thread and whichever thread
 * calls stop.
 */
package music.http.server;

import android.content.Context;
import android.util.Log;

import app.network.commands.track.AllTracksCommandHandler;
import app.network.commands.track.TrackAlbumsCommandHandler;
import app.network.commands.track.TrackArtCommandHandler;
import app.network.commands.track.TrackStreamCommandHandler;
import app.network.commands.track.TracksByIdCommandHandler;
import app.network.commands.user.UserCommandHandler;
import app.music.handler.album.AlbumAllHandler;
import app.music.handler.album.AlbumArtHandler;
import app.music.handler.album.AlbumHandler;
import app.music.handler.album.AlbumTracksHandler;
import app.music.handler.artist.ArtistAlbumsHandler;
import app.music.handler.artist.ArtistAllHandler;
import app.music.handler.artist.ArtistArtHandler;
import app.music.handler.artist.ArtistHandler;
import app.music.handler.artist.ArtistTracksHandler;
import commands.playlist.PlaylistArtCommandHandler;
import commands.playlist.PlaylistListCommandHandler;
import commands.playlist.PlaylistTracksCommandHandler;
import commands.playlist.PlaylistsByIdCommandHandler;
import commands.search.SearchAlbumCommandHandler;
import commands.search.SearchArtistCommandHandler;
import commands.search.SearchPlaylistCommandHandler;
import commands.search.SearchTrackCommandHandler;
import music.http.handler.InvalidQueryHandler;
import app.network.routing.RequestHandlerResolver;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import org.apache.http.HttpException;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

public class MusicHttpServer {
    private BasicHttpProcessor processor = null;
    private BasicHttpContext httpContext = null;
    private HttpService httpService = null;
    private RequestHandlerResolver resolver = null;

    private ServerSocket serverSocket;

    /**
     * The accept loop reads this on every pass. start3 sets it to true and stop sets it to false.
     */
    public boolean running = false;
    /**
     * Set from the constructor argument. A value of 0 given to InetSocketAddress lets the system
     * pick any free port.
     */
    public int port = 0;

    public void init(Context context) {
    }

    public MusicHttpServer(Context context, int port) {
        init(context);
        this.port = port;
        this.processor = new BasicHttpProcessor();
        this.httpContext = new BasicHttpContext();

        // These interceptors edit outgoing responses. ResponseDate adds Date, ResponseServer adds
        // Server, ResponseContent sets Content-Length or Transfer-Encoding, and
        // ResponseConnControl sets the Connection header.
        this.processor.addInterceptor(new ResponseDate());
        this.processor.addInterceptor(new ResponseServer());
        this.processor.addInterceptor(new ResponseContent());
        this.processor.addInterceptor(new ResponseConnControl());
        // The reuse strategy judges keep-alive from each response. However, the connection thread
        // in listen calls handleRequest only once before shutting down, so each connection serves
        // one request.
        this.httpService = new HttpService(processor, new DefaultConnectionReuseStrategy(), new DefaultHttpResponseFactory());

        // Set up request handlers
        resolver = new RequestHandlerResolver();

        // Every handler registered below receives the same Android Context that was passed to this
        // constructor.
        resolver.register("/musicnetwork/v1/user/", new UserCommandHandler(context));

        resolver.register("/musicnetwork/v1/track/{id}/stream", new TrackStreamCommandHandler(context));
        resolver.register("/musicnetwork/v1/track/{id}/art", new TrackArtCommandHandler(context));
        resolver.register("/musicnetwork/v1/track/{id}/albums", new TrackAlbumsCommandHandler(context));
        resolver.register("/musicnetwork/v1/track/tracks", new AllTracksCommandHandler(context));
        resolver.register("/musicnetwork/v1/track/", new TracksByIdCommandHandler(context));

        // Artist handlers
        resolver.register("/musicnetwork/v1/artist/{id}/albums", new ArtistAlbumsHandler(context));
        resolver.register("/musicnetwork/v1/artist/{id}/tracks", new ArtistTracksHandler(context));
        resolver.register("/musicnetwork/v1/artist/{id}/art", new ArtistArtHandler(context));
        resolver.register("/musicnetwork/v1/artist/artists", new ArtistAllHandler(context));
        resolver.register("/musicnetwork/v1/artist/", new ArtistHandler(context));

        // Album handlers
        resolver.register("/musicnetwork/v1/album/{id}/tracks", new AlbumTracksHandler(context));
        resolver.register("/musicnetwork/v1/album/{id}/art", new AlbumArtHandler(context));
        resolver.register("/musicnetwork/v1/album/albums", new AlbumAllHandler(context));
        resolver.register("/musicnetwork/v1/album/", new AlbumHandler(context));

        // Playlist handlers
        resolver.register("/musicnetwork/v1/playlist/{id}/tracks", new PlaylistTracksCommandHandler(context));
        resolver.register("/musicnetwork/v1/playlist/{id}/art", new PlaylistArtCommandHandler(context));
        resolver.register("/musicnetwork/v1/playlist/playlists", new PlaylistListCommandHandler(context));
        resolver.register("/musicnetwork/v1/playlist/", new PlaylistsByIdCommandHandler(context));

        // Search handlers
        resolver.register("/musicnetwork/v1/search/track", new SearchTrackCommandHandler(context));
        resolver.register("/musicnetwork/v1/search/album", new SearchAlbumCommandHandler(context));
        resolver.register("/musicnetwork/v1/search/artist", new SearchArtistCommandHandler(context));
        resolver.register("/musicnetwork/v1/search/playlist", new SearchPlaylistCommandHandler(context));

        // The "*" pattern is bound to InvalidQueryHandler, which answers GET, POST, PUT and DELETE
        // with 400.
        resolver.register("*", new InvalidQueryHandler(context));

        // Until this call, the HttpService has no resolver in which to look up the handlers
        // registered above.
        this.httpService.setHandlerResolver(this.resolver);
    }

    /**
     * Blocks the calling thread: it binds serverSocket to port, then accepts connections for as
     * long as running stays true.
     */
    private void listen() {
        try {
            this.serverSocket = new ServerSocket();
            // This must be set before bind to take effect. It lets a restarted server rebind the
            // port while earlier connections linger in TIME_WAIT.
            this.serverSocket.setReuseAddress(true);
            this.serverSocket.bind(new InetSocketAddress(this.port));
            Log.d("Server", "server start : " + this);
            // stop closes serverSocket, so a blocked accept throws. The inner catch logs that, and
            // this check then sees running as false and ends the loop.
            while(this.running) {
                // A failed accept is logged and the loop keeps listening while running
                try {
                    Socket socket = serverSocket.accept();
                    // Each connection gets its own thread and its own context backed by httpContext.
                    new Thread() {
                        @Override
                        public void run() {
                            // A fresh connection is bound to the accepted socket with default
                            // params. handleRequest then reads one request, dispatches it through
                            // the resolver, and writes the response.
                            DefaultHttpServerConnection serverConnection_ = new DefaultHttpServerConnection();
                            try {
                                serverConnection_.bind(socket, new BasicHttpParams());
                                // Each request gets a child context whose lookups fall back to the
                                // shared httpContext.
                                httpService.handleRequest(serverConnection_, new BasicHttpContext(httpContext));
                            } catch(HttpException e) {
                                e.printStackTrace();
                            } catch(IOException e) {

                                e.printStackTrace();
                            } finally {
                                try {
                                    // Runs in finally so the socket is closed whether handling
                                    // succeeded or threw.
                                    serverConnection_.shutdown();
                                } catch(IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reached only after the loop ends. If stop has already closed the socket, this second
            // close does nothing.
            this.serverSocket.close();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Clearing the field tells a later stop that there is no socket left to close.
            this.serverSocket = null;
        }
        Log.d("Server", "server stop : " + this);
    }

    /**
     * Does not return until the server stops, so stop must be called from a different thread.
     */
    public void start3() {
        Log.d("Server", "startServer");
        running = true;
        listen();
    }

    public void stop() {
        Log.d("Server", "stopServer");
        // The flag is cleared before the close, so the accept loop, woken by the close, exits
        // instead of accepting again.
        this.running = false;

        // The field is null before listen creates the socket and after listen finishes; in those
        // cases the flag alone ends the loop.
        if (this.serverSocket != null) {
            Log.d("Server", "server should stop : " + this);
            try {
                this.serverSocket.close();
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
        Log.d("Server", "server stop (2) : " + this);
    }
}
