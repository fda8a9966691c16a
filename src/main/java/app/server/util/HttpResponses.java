/*
 * Static helpers for an Apache HttpCore request handler. routeRequest passes a request to a
 * MethodHandler by its HTTP method. matchesPath and extractId compare URL paths with patterns
 * whose "{id}" segments are wildcards, and parseId, parseIdList and parseQueryParams turn raw text
 * into values. Bad input is reported by throwing HttpStatusException subtypes, which sendError
 * turns into a JSON error body with the matching status. sendError, sendFile and sendJson each set
 * the status, Content-Type and no-cache headers before attaching the entity.
 */
package app.server.util;

import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

import music.http.error.HttpStatusException;
import music.http.error.client.BadRequestException;
import music.http.error.client.NotFoundException;
import music.http.error.server.NotImplementedException;
import music.http.handler.MethodHandler;

public class HttpResponses
{
    /**
     * Created on first use by getGson and then reused by every later sendJson call.
     */
    private static Gson gson = null;

    /**
     * Applied by every send method, so clients and caches fetch each response again instead of
     * reusing a stored copy.
     */
    private static void setNoCacheHeaders(HttpResponse response)
    {
        response.setHeader("Cache-Control", "no-cache, no-store, must-revalidate");
        response.setHeader("Pragma", "no-cache");
    }

    /**
     * Produces {"error":{"type":...,"message":...,"code":...}}. If a put throws, the stack trace
     * is printed and the object is returned as built so far, which may be just {}.
     */
    private static String toErrorJson(final HttpStatusException error)
    {
        JSONObject json = new JSONObject();
        JSONObject jsonError = new JSONObject();

        try
        {
            jsonError.put("type", error.getErrorName());
            jsonError.put("message", error.getMessage());
            jsonError.put("code", error.getStatusCode());
            json.put("error", jsonError);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * Both a missing id and a non-numeric id are reported as 404, not 400: null or "abc" throw
     * NotFoundException, while "42" returns 42.
     */
    public static long parseId(String raw) throws NotFoundException
    {
        if (raw == null)
        {
            throw new NotFoundException();
        }

        try
        {
            return Long.valueOf(raw);
        }
        catch (NumberFormatException e)
        {
            throw new NotFoundException();
        }
    }

    /**
     * Each path segment is appended with a trailing slash, and "{id}" is replaced by itemId. For
     * example, prefix "/api/", path "tracks/{id}" and itemId 7 give "/api/tracks/7/". A path with
     * a leading slash has an empty first segment, so "/tracks" gives "/api//tracks/".
     */
    public static String buildPath(String prefix, String path, long itemId)
    {
        StringBuilder bld = new StringBuilder();
        String output;

        bld.append(prefix);

        if (path == null)
        {
            output = bld.toString();
        }
        else if (path.equals("*"))
        {
            // The wildcard is returned alone, without the prefix.
            output = path;
        }
        else
        {
            String[] pathParts = path.split("/");

            // split drops trailing empty strings, so a path made only of slashes, such as "/", has
            // no parts and only the prefix is returned.
            if (pathParts.length == 0)
            {
                output = bld.toString();
            }
            else
            {
                for (int pathId = 0; pathId < pathParts.length; ++pathId)
                {
                    String pathPart = pathParts[pathId];

                    if (pathPart.equals("{id}"))
                    {
                        bld.append(itemId);
                    }
                    else
                    {
                        bld.append(pathPart);
                    }

                    bld.append("/");
                }

                output = bld.toString();
            }
        }
        return output;
    }

    /**
     * Splits the value on commas and keeps each part that parses as a long, skipping the rest
     * without an error: "3,x,5" gives [3, 5]. Parts are not trimmed, so "3, 5" gives only [3].
     * NotFoundException is thrown only when no part parses.
     */
    public static List<Long> parseIdList(NameValuePair valuePair) throws NotFoundException
    {
        List<Long> paramValues = new ArrayList<>();
        String valueString = valuePair.getValue();
        String[] stringValues = valueString.split(",");

        for (String stringValue : stringValues)
        {
            try
            {
                Long ident = Long.parseLong(stringValue);
                paramValues.add(ident);
            }
            catch (Exception e)
            {
                continue;
            }
        }

        if (paramValues.size() == 0)
        {
            throw new NotFoundException();
        }

        return paramValues;
    }

    /**
     * Returns the target segment at the position of the first "{id}" in the pattern, without
     * comparing the literal segments, so matchesPath is what confirms that the rest matches.
     * Pattern "/tracks/{id}" with "/tracks/9?x=1" strips to "/tracks/9", splits into ["",
     * "tracks", "9"] and returns "9". The result is null for a null or "*" pattern, a null path, a
     * path with fewer segments than the pattern, or a pattern without "{id}".
     */
    public static String extractId(String pattern, String path)
    {
        if (pattern == null)
        {
            return null;
        }

        String patternTrimmed = pattern;

        if (patternTrimmed.equals("*"))
        {
            return null;
        }

        if (path == null)
        {
            return null;
        }

        path = stripQuery(path);

        String[] targetParts = path.split("/");
        String[] patternParts = patternTrimmed.split("/");

        int targetLength = targetParts.length;
        int patternLength = patternParts.length;

        // A length of zero happens when the string is made only of slashes, because split drops
        // trailing empty strings.
        if (targetLength < patternLength || targetLength == 0 || patternLength == 0)
        {
            return null;
        }

        for (int partIdx = 0; partIdx < patternLength; ++partIdx)
        {
            String patternPart = patternParts[partIdx];
            String targetPart = targetParts[partIdx];

            if (patternPart.equals("{id}"))
            {
                return targetPart;
            }
        }

        return null;
    }

    /**
     * Query values are decoded as UTF-8. Any failure, including a URI syntax error on unescaped
     * characters, becomes a 400 BadRequestException.
     */
    public static List<NameValuePair> parseQueryParams(String uri) throws BadRequestException
    {
        List<NameValuePair> params;
        try
        {
            params = URLEncodedUtils.parse(new URI(uri), "UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new BadRequestException();
        }

        return params;
    }

    /**
     * Returns the text after the last dot, or the whole string when there is no dot: "a/song.mp3"
     * gives "mp3" and "readme" gives "readme".
     */
    public static String getExtension(String uri)
    {
        if (uri == null || uri.isEmpty())
        {
            return null;
        }

        final String[] parts = uri.split("\\.");
        return parts[parts.length - 1];
    }

    private static Gson getGson()
    {
        if (gson == null)
        {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // The trailing Z is a literal character in this pattern, not a time-zone conversion.
            gsonBuilder.setDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'");

            gson = gsonBuilder.create();
        }

        return gson;
    }

    private static String getMimeType(String path)
    {
        String type = null;
        // getFileExtensionFromUrl may yield an empty string rather than null, and then the
        // split-based fallback runs as well.
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);

        if (extension == null || extension.isEmpty())
        {
            extension = HttpResponses.getExtension(path);
        }

        // The split fallback returns the whole name when there is no dot, and the map lookup then
        // usually yields null.
        if (extension != null)
        {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }

        // An m4a name that the platform map does not recognise is still served as audio/mpeg. The
        // test matches ".m4a" anywhere in the path.
        if (type == null && path.contains(".m4a"))
        {
            return "audio/mpeg";
        }

        return type;
    }

    /**
     * The method name is compared case-insensitively. Only GET, POST, PUT and DELETE reach the
     * handler, and any other method, such as HEAD or OPTIONS, throws NotImplementedException for
     * the caller to pass to sendError.
     */
    public static void routeRequest(MethodHandler methodHandler, HttpRequest request, HttpResponse response, HttpContext context) throws HttpStatusException
    {
        String methodReq = request.getRequestLine().getMethod();

        if (methodReq == null)
        {
            throw new NotImplementedException();
        }

        methodReq = methodReq.toLowerCase();
        if (methodReq.equals("get"))
        {
            methodHandler.get(request, response, context);
        }
        else if (methodReq.equals("post"))
        {
            methodHandler.post(request, response, context);
        }
        else if (methodReq.equals("put"))
        {
            methodHandler.put(request, response, context);
        }
        else if (methodReq.equals("delete"))
        {
            methodHandler.delete(request, response, context);
        }
        else
        {
            throw new NotImplementedException();
        }
    }

    /**
     * Compares segment by segment, and "{id}" accepts any value. Only the first patternLength
     * segments are checked, so extra trailing segments still match: "/tracks/{id}" matches
     * "/tracks/9/plays". "*" matches even a null path.
     */
    public static boolean matchesPath(String pattern, String path)
    {
        if (pattern == null)
        {
            return false;
        }

        String patternTrimmed = pattern;

        if (patternTrimmed.equals("*"))
        {
            return true;
        }

        if (path == null)
        {
            return false;
        }

        path = stripQuery(path);

        String[] targetParts = path.split("/");
        String[] patternParts = patternTrimmed.split("/");

        int targetLength = targetParts.length;
        int patternLength = patternParts.length;

        if (targetLength < patternLength || targetLength == 0 || patternLength == 0)
        {
            return false;
        }

        for (int i = 0; i < patternLength; ++i)
        {
            String patternPart = patternParts[i];
            String targetPart = targetParts[i];

            if (patternPart.equals("{id}"))
            {
                continue;
            }

            if (!patternPart.equals(targetPart))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Cuts at the first '?'. The path must be non-null.
     */
    public static String stripQuery(String path)
    {
        int paramIdx = path.indexOf("?");
        if (paramIdx != -1)
        {
            path = path.substring(0, paramIdx);
        }
        return path;
    }

    /**
     * Used by sendError when the StringEntity cannot be built. It writes the same JSON when the
     * server asks for the body, and it flushes the writer without closing the server's output
     * stream.
     */
    private static HttpEntity createErrorEntity(HttpResponse response, final HttpStatusException error)
    {
        return new EntityTemplate(new ContentProducer()
        {
            @Override
            public void writeTo(final OutputStream output) throws IOException
            {
                OutputStreamWriter writer = new OutputStreamWriter(output, "UTF-8");
                writer.write(toErrorJson(error));
                writer.flush();
            }
        });
    }

    /**
     * The status comes from the exception's code, so a NotFoundException produces a 404 response
     * with a JSON body.
     */
    public static void sendError(HttpResponse response, final HttpStatusException error)
    {
        HttpEntity entity;

        try
        {
            entity = new StringEntity(toErrorJson(error), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            entity = createErrorEntity(response, error);
        }

        final int statusCode = error.getStatusCode();

        response.setStatusCode(statusCode);
        response.setHeader("Content-Type", "application/json");
        setNoCacheHeaders(response);

        response.setEntity(entity);
    }

    /**
     * The status is always 200, and the content type is chosen from the file name only, not from
     * the file's bytes.
     */
    public static void sendFile(HttpResponse response, File file)
    {
        final String mimetype = getMimeType(file.getName());

        FileEntity entity = new FileEntity(file, mimetype);

        final int statusCode = 200;

        response.setStatusCode(statusCode);
        response.setHeader("Content-Type", mimetype);
        setNoCacheHeaders(response);

        response.setEntity(entity);
    }

    /**
     * Serializes with the shared Gson, so Date fields use the format set in getGson.
     */
    public static <T> void sendJson(HttpResponse response, T object) throws UnsupportedEncodingException
    {
        StringEntity stringEntity = new StringEntity(getGson().toJson(object).toString(), "UTF-8");

        final int status = 200;
        response.setStatusCode(status);
        response.setHeader("Content-Type", "application/json");
        setNoCacheHeaders(response);
        response.setEntity(stringEntity);
    }
}
