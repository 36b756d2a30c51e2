/*
 * Sends the app's HTTP calls through HttpURLConnection and turns each reply into an HttpResponse,
 * HttpResult, ApiResult, ArrayResponse, PagedResult or a boolean. Every request opens a fresh
 * connection and takes its headers from HttpRequestOptions. A Bearer token goes in Authorization
 * only when it is non-empty, and the company id goes in X-Company-Context only when it is above
 * zero. The calls that send a body check the status first and route 400 and above through
 * readError, while the GET calls go straight to readResponse. Failures inside a request are logged
 * and returned as a failure value instead of being thrown, and the instance holds only constant
 * header text, so calls do not depend on one another.
 */
package au.com.welmetix.stemsone.data.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import au.com.welmetix.stemsauth.common.HttpHeaders;
import au.com.welmetix.stemsone.R;
import au.com.welmetix.stemsone.data.serialization.FormSerializable;
import au.com.welmetix.stemsone.data.serialization.JsonSerializable;
import au.com.welmetix.stemsone.utils.BitmapUtils;
import au.com.welmetix.stemsone.utils.FileUtils;
import au.com.welmetix.stemsone.utils.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpProxy {

    /**
     * The multipart form format requires every part line and boundary to end with a carriage
     * return plus line feed, and both upload methods build all their parts with this value.
     */
    private final String CRLF = "\r\n";

    /**
     * Request header that carries the company a call acts for; every request method sends it from
     * the options, but only when the id is above zero, so an id of 0 or a negative id leaves it
     * out.
     */
    private final String COMPANY_CONTEXT_HEADER = "X-Company-Context";


    public HttpProxy() {

    }

    //region GET request.

    /**
     * Gets an array.
     * @param url the request URL
     * @param responseClass the static response class
     * @return the {@link ArrayResponse}
     */
    public <T extends JsonSerializable> ArrayResponse<T> getArray(String url,
                                                                  Class<T> responseClass,
                                                                  HttpRequestOptions requestOptions) {

        try {

            // Prepare connection and options.
            URL urlObj = new URL(url);
            // openConnection does not contact the server yet; the request goes out when
            // readResponse asks for the input stream, so all headers must be set before that call.
            HttpURLConnection connection = (HttpURLConnection)urlObj.openConnection();
            String accept = requestOptions.getAccept();
            String token = requestOptions.getToken();
            int companyId = requestOptions.getCompanyId();

            // GET json response.
            connection.setRequestMethod(HttpMethods.GET);
            connection.setDoOutput(false);
            // Accept is sent only when the options hold a non-empty value; a null or empty value
            // sets no Accept header here.
            if (accept != null && !accept.isEmpty())
                connection.setRequestProperty("Accept", accept);
            // The token goes out as a Bearer credential; a null or empty token sends the request
            // without an Authorization header.
            if (token != null && !token.isEmpty())
                connection.setRequestProperty(HttpHeaders.AUTHORIZATION, "Bearer " + token);
            if (companyId > 0)
                connection.setRequestProperty(COMPANY_CONTEXT_HEADER, Integer.toString(companyId));

            // No status check comes first: HttpURLConnection's getInputStream throws for a status
            // of 400 or above, so such replies end in the catch as UNKNOWN with the exception
            // text, not the server's error body.
            String jsonResponse = readResponse(connection);

            // The raw joined body and the element class go to ArrayResponse.make, which builds the
            // result from them.
            return ArrayResponse.make(jsonResponse, responseClass);

        } catch (Exception ex) {
            Utils.LogError(ex);
            // Any failure ends here with code UNKNOWN and the exception message, whether it is a
            // malformed URL, a network error or an error status.
            return ArrayResponse.make(HttpStatusCodes.UNKNOWN, ex.getMessage());
        }

    }

    /**
     * Follows the same GET steps as getArray, but parses the whole body into one instance of
     * responseClass.
     */
    public <T extends JsonSerializable> HttpResponse<T> get(String url,
                                                            Class<T> responseClass,
                                                            HttpRequestOptions requestOptions) {

        try {

            // Prepare connection and options.
            URL urlObj = new URL(url);
            HttpURLConnection connection = (HttpURLConnection)urlObj.openConnection();
            String accept = requestOptions.getAccept();
            String token = requestOptions.getToken();
            int companyId = requestOptions.getCompanyId();

            // GET json response.
            connection.setRequestMethod(HttpMethods.GET);
            connection.setDoOutput(false);
            if (accept != null && !accept.isEmpty())
                connection.setRequestProperty("Accept", accept);
            if (token != null && !token.isEmpty())
                connection.setRequestProperty(HttpHeaders.AUTHORIZATION, "Bearer " + token);
            if (companyId > 0)
                connection.setRequestProperty(COMPANY_CONTEXT_HEADER, Integer.toString(companyId));

            String jsonResponse = readResponse(connection);

            // Class.newInstance needs an accessible no-argument constructor on responseClass,
            // otherwise it throws and the call returns UNKNOWN; setFromJson then fills the new
            // object from the body text.
            T result = responseClass.newInstance();
            result.setFromJson(jsonResponse);

            // The code is fixed at OK, because the actual status is never read on this path.
            return HttpResponse.make(HttpStatusCodes.OK, null, result);

        } catch (Exception ex) {
            Utils.LogError(ex);
            return HttpResponse.make(HttpStatusCodes.UNKNOWN, ex.getMessage(), null);
        }

    }

    /**
     * Follows the same GET steps again and hands the body to PagedResult.make, which reads the
     * page fields and items.
     */
    public <T extends JsonSerializable> PagedResult<T> getPagedResult(String url,
                                                                      Class<T> responseClass,
                                                                      HttpRequestOptions requestOptions) {

        try {

            Utils.Log("HttpProxy.getPagedResult: url = %s", url);

            // Prepare connection and options.
            URL urlObj = new URL(url);
            HttpURLConnection connection = (HttpURLConnection)urlObj.openConnection();
            String accept = requestOptions.getAccept();
            String token = requestOptions.getToken();
            int companyId = requestOptions.getCompanyId();

            // GET json response.
            connection.setRequestMethod(HttpMethods.GET);
            connection.setDoOutput(false);
            if (accept != null && !accept.isEmpty())
                connection.setRequestProperty("Accept", accept);
            if (token != null && !token.isEmpty())
                connection.setRequestProperty(HttpHeaders.AUTHORIZATION, "Bearer " + token);
            if (companyId > 0)
                connection.setRequestProperty(COMPANY_CONTEXT_HEADER, Integer.toString(companyId));

            String jsonResponse = readResponse(connection);

            // PagedResult.make reports an empty body or a parse failure as BAD_REQUEST, so callers
            // see 400 for unusable data and UNKNOWN for transport failures from the catch below.
            return PagedResult.make(jsonResponse, responseClass);

        } catch (Exception ex) {
            Utils.LogError(ex);
            return PagedResult.make(HttpStatusCodes.UNKNOWN, ex.getMessage());
        }

    }

    /**
     * Fetches an image and stores it at destination. It returns true when no exception was raised
     * and false otherwise, and the cause of a failure appears only in the log.
     */
    public boolean downloadPhoto(String url,
                                 File destination,
                                 HttpRequestOptions requestOptions) {

        try {

            // Prepare connection and options.
            URL urlObj = new URL(url);
            HttpURLConnection connection = (HttpURLConnection)urlObj.openConnection();
            // Only the token and company id are used here; the options' Accept value is ignored
            // for photo downloads.
            String token = requestOptions.getToken();
            int companyId = requestOptions.getCompanyId();

            // GET photo.
            connection.setRequestMethod(HttpMethods.GET);
            connection.setDoOutput(false);
            if (token != null && !token.isEmpty())
                connection.setRequestProperty(HttpHeaders.AUTHORIZATION, "Bearer " + token);
            if (companyId > 0)
                connection.setRequestProperty(COMPANY_CONTEXT_HEADER, Integer.toString(companyId));

            // getInputStream sends the request and throws for a status of 400 or above, which
            // yields false; otherwise the stream goes straight to FileUtils.saveBitmap.
            FileUtils.saveBitmap(connection.getInputStream(), destination);

            return true;

        } catch (Exception ex) {
            Utils.LogError(ex);
            return false;
        }

    }

    //endregion

    //region POST request.

    public <T extends JsonSerializable> HttpResponse<T> post(String url,
                                                             JsonSerializable input,
                                                             Class<T> responseClass) {
        // Sends with a new HttpRequestOptions, so whatever defaults that class holds decide the
        // Accept and Content-Type headers, and no token is set by this overload.
        return post(url, input, responseClass, new HttpRequestOptions());
    }

    public <T extends JsonSerializable> HttpResponse<T> post(String url,
                                                             FormSerializable input,
                                                             Class<T> responseClass) {
        HttpRequestOptions options = new HttpRequestOptions();
        // Form bodies need the form-urlencoded Content-Type; the other options keep their
        // defaults.
        options.setContentType("application/x-www-form-urlencoded");
        return post(url, input, responseClass, options);
    }

    public <T extends JsonSerializable> HttpResponse<T> post(String url,
                                                             JsonSerializable input,
                                                             Class<T> responseClass,
                                                             HttpRequestOptions requestOptions) {

        try {
            // Serialising happens inside the try, so an error from toJsonObject returns UNKNOWN
            // before any connection is opened.
            String json = input.toJsonObject().toString();
            return post(url, json, responseClass, requestOptions);
        } catch (Exception ex) {
            Utils.LogError(ex);
            return HttpResponse.make(HttpStatusCodes.UNKNOWN, ex.getMessage(), null);
        }

    }

    public <T extends JsonSerializable> HttpResponse<T> post(String url,
                                                             FormSerializable input,
                                                             Class<T> responseClass,
                                                             HttpRequestOptions requestOptions) {

        try {
            // The String from toForm is written unchanged as the body by the String overload, so
            // it must already be in form-urlencoded shape to match the Content-Type.
            String form = input.toForm();
            return post(url, form, responseClass, requestOptions);
        } catch (Exception ex) {
            Utils.LogError(ex);
            return HttpResponse.make(HttpStatusCodes.UNKNOWN, ex.getMessage(), null);
        }

    }

    /**
     * This is the core POST that the other body overloads reach. It writes input as UTF-8, then
     * reads the status to choose between readError and parsing the body into responseClass.
     */
    public <T extends JsonSerializable> HttpResponse<T> post(String url,
                                                             String input,
                                                             Class<T> responseClass,
                                                             HttpRequestOptions requestOptions) {

        try {

            // Prepare connection and options.
            URL urlObj = new URL(url);
            HttpURLConnection connection = (HttpURLConnection)urlObj.openConnection();
            String token = requestOptions.getToken();
            int companyId = requestOptions.getCompanyId();

            connection.setRequestMethod(HttpMethods.POST);
            connection.setDoOutput(true);
            // Unlike the GET methods, Accept and Content-Type are set from the options without a
            // null or empty check.
            connection.setRequestProperty("Accept", requestOptions.getAccept());
            connection.setRequestProperty("Content-Type", requestOptions.getContentType());
            if (token != null && !token.isEmpty())
                connection.setRequestProperty(HttpHeaders.AUTHORIZATION, "Bearer " + token);
            if (companyId > 0)
                connection.setRequestProperty(COMPANY_CONTEXT_HEADER, Integer.toString(companyId));

            // The body is written and the writer closed before getResponseCode, because reading
            // the status completes the request and the output stream cannot be written after that.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8));
            writer.write(input);
            writer.flush();
            writer.close();

            int code = connection.getResponseCode();
            // Statuses of 400 and above read the error stream instead. For example, a 401 with
            // {"error":"invalid_token"} returns code 401, message invalid_token and no data.
            if (code >= 400) {
                HttpResponse<T> response = readError(connection, code);
                return HttpResponse.make(response.getCode(), response.getError(), null);
            }

            // If no error, read InputStream and convert to T object.
            String jsonResponse = readResponse(connection);
            Utils.Log("HttpProxy.post: jsonResponse = %s", jsonResponse);

            // If setFromJson cannot use the body, or responseClass has no usable no-argument
            // constructor, the call throws and falls through to the UNKNOWN result.
            T result = responseClass.newInstance();
            result.setFromJson(jsonResponse);

            return HttpResponse.make(HttpStatusCodes.OK, null, result);

        } catch (Exception ex) {
            Utils.LogError(ex);
            return HttpResponse.make(HttpStatusCodes.UNKNOWN, ex.getMessage(), null);
        }

    }

    /**
     * POST with an empty body, for calls where only success matters; the response body is read and
     * logged but not parsed.
     */
    public HttpResult post(String url,
                           HttpRequestOptions requestOptions) {

        try {

            // Prepare connection and options.
            URL urlObj = new URL(url);
            HttpURLConnection connection = (HttpURLConnection)urlObj.openConnection();
            String token = requestOptions.getToken();
            int companyId = requestOptions.getCompanyId();

            connection.setRequestMethod(HttpMethods.POST);
            connection.setDoOutput(true);
            connection.setRequestProperty("Accept", requestOptions.getAccept());
            connection.setRequestProperty("Content-Type", requestOptions.getContentType());
            if (token != null && !token.isEmpty())
                connection.setRequestProperty(HttpHeaders.AUTHORIZATION, "Bearer " + token);
            if (companyId > 0)
                connection.setRequestProperty(COMPANY_CONTEXT_HEADER, Integer.toString(companyId));

            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8));
            // The output stream is opened and closed with no content, so the POST carries an empty
            // body.
            writer.write("");
            writer.flush();
            writer.close();

            int code = connection.getResponseCode();
            if (code >= 400) {
                // readError returns a raw HttpResponse here; only its code and message are copied
                // into the HttpResult, whose make marks codes of 400 and above as failed.
                HttpResponse error = readError(connection, code);
                return HttpResult.make(error.getCode(), error.getError());
            }

            // If no error, read InputStream.
            String jsonResponse = readResponse(connection);
            Utils.Log("HttpProxy.post: jsonResponse = %s", jsonResponse);

            // Any status below 400 reaches here and is reported as OK, which gives a result with
            // success true.
            return HttpResult.make(HttpStatusCodes.OK, null);

        } catch (Exception ex) {
            Utils.LogError(ex);
            return HttpResult.make(HttpStatusCodes.UNKNOWN, ex.getMessage());
        }

    }

    /**
     * Creates when id is 0 and updates otherwise. A non-zero id is appended to the path and the
     * method becomes PUT, so url .../items with id 7 sends PUT .../items/7, while id 0 sends POST
     * .../items.
     */
    public <T extends JsonSerializable> ApiResult<T> post(Context context,
                                                          String url,
                                                          HttpRequestOptions requestOptions,
                                                          JSONObject data,
                                                          int id,
                                                          Class<T> responseClass) {

        try {

            // A null data object fails early with the app's generic error string, and no request
            // is sent.
            if (data == null)
                return ApiResult.make(false, context.getString(R.string.generic_error_message), null);

            // Any non-zero id is appended, negative ones included; the same id test at the method
            // choice keeps the path and the verb in step.
            if (id != 0)
                url = url + "/" + id;

            // Prepare connection and options.
            URL urlObj = new URL(url);
            HttpURLConnection connection = (HttpURLConnection)urlObj.openConnection();
            String token = requestOptions.getToken();
            int companyId = requestOptions.getCompanyId();

            if (id == 0)
                connection.setRequestMethod(HttpMethods.POST);
            else
                connection.setRequestMethod(HttpMethods.PUT);

            connection.setDoOutput(true);
            connection.setRequestProperty("Accept", requestOptions.getAccept());
            connection.setRequestProperty("Content-Type", requestOptions.getContentType());

            if (token != null && !token.isEmpty())
                connection.setRequestProperty(HttpHeaders.AUTHORIZATION, "Bearer " + token);

            if (companyId > 0)
                connection.setRequestProperty(COMPANY_CONTEXT_HEADER, Integer.toString(companyId));

            String json = data.toString();
            Utils.Log("HttpProxy.post: POSTing json = %s", json);

            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8));
            writer.write(json);
            writer.flush();
            writer.close();

            int code = connection.getResponseCode();
            if (code >= 400) {
                HttpResponse<T> error = readError(connection, code);
                // Only the server's message is passed on; the status code itself does not reach
                // the ApiResult.
                return ApiResult.make(false, error.getError(), null);
            }

            // If no error, read InputStream and convert to T object.
            String jsonResponse = readResponse(connection);
            Utils.Log("HttpProxy.post: jsonResponse = %s", jsonResponse);

            // Unlike the other POSTs, which parse the body here, this one passes the raw body and
            // responseClass to ApiResult.make to build the result.
            return ApiResult.make(jsonResponse, responseClass);

        } catch (Exception ex) {
            Utils.LogError(ex);
            return ApiResult.make(false, ex.getMessage(), null);
        }

    }

    //endregion

    //region Upload.

    /**
     * Submits supplied data to the specified API via a HTTP POST request and converts the JSON response to an object of {@code T}.
     * @param context the context
     * @param api the API URL
     * @param requestOptions the request options
     * @param uri the URI pointing to the file
     * @param fieldName the form field name of the file
     * @param params other parameters that may be required
     * @param responseClass the static response class
     * @return the {@link HttpResponse}
     */
    public <T extends JsonSerializable> HttpResponse<T> upload(Context context,
                                                               String api,
                                                               HttpRequestOptions requestOptions,
                                                               Uri uri,
                                                               String fieldName,
                                                               Map<String, String> params,
                                                               Class<T> responseClass) {

        try {

            // The whole file is read into memory first; a null or empty read returns UNKNOWN with
            // the generic error text, and no connection is opened.
            byte[] bytes = FileUtils.readBytes(context, uri);
            if (bytes == null || bytes.length < 1)
                return HttpResponse.make(HttpStatusCodes.UNKNOWN, context.getString(R.string.generic_error_message), null);

            // Prepare connection and options.
            URL urlObj = new URL(api);
            HttpURLConnection connection = (HttpURLConnection)urlObj.openConnection();
            String token = requestOptions.getToken();
            int companyId = requestOptions.getCompanyId();

            File meter = new File(uri.toString()); // GET file name from Uri
            String fileName = meter.getName();
            // This Content-Type must name HttpContentTypes.Boundary as its boundary parameter,
            // because the body below separates parts with that value and the server splits the
            // body on the boundary given in the header.
            String contentType = requestOptions.getContentType();

            Utils.Log("HttpProxy.upload: boundary = %s", HttpContentTypes.Boundary);
            Utils.Log("HttpProxy.upload: bytes.length = %d", bytes.length);
            Utils.Log("HttpProxy.upload: contentType = %s", contentType);

            connection.setRequestMethod(HttpMethods.POST);
            connection.setDoOutput(true);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Cache-Control", "no-cache");
            connection.setRequestProperty("Accept", requestOptions.getAccept());
            connection.setRequestProperty("Content-Type", contentType);

            if (token != null && !token.isEmpty())
                connection.setRequestProperty(HttpHeaders.AUTHORIZATION, "Bearer " + token);

            if (companyId > 0)
                connection.setRequestProperty(COMPANY_CONTEXT_HEADER, Integer.toString(companyId));

            OutputStream outputStream = connection.getOutputStream();
            // Text parts go through this UTF-8 writer while the file bytes go straight to
            // outputStream on the same stream. The writer must be flushed before raw bytes are
            // written, or buffered text would land after them. autoFlush only acts on println,
            // printf and format, so the explicit flush calls are what keep the order.
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8), true); // true = autoFlush

            /*
            -----------------------------
            Add form data.
            -----------------------------
             */

            if (params != null) {
                // Each map entry becomes its own text part, in the map's iteration order: a
                // boundary line, a Content-Disposition naming the key, a UTF-8 text/plain
                // Content-Type, a blank line, then the value. PrintWriter writes a null value as
                // the text null.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    writer.append("--" + HttpContentTypes.Boundary).append(CRLF);
                    writer.append(String.format("%s: form-data;name=\"%s\"", "Content-Disposition", entry.getKey())).append(CRLF);
                    writer.append(String.format("%s: text/plain; charset=%s", "Content-Type", StandardCharsets.UTF_8.displayName())).append(CRLF);
                    writer.append(CRLF); // Require blank line before content.
                    writer.append(entry.getValue()).append(CRLF).flush();
                }
            }

            /*
            -----------------------------
            Add file headers.
            -----------------------------
             */

            writer.append("--" + HttpContentTypes.Boundary).append(CRLF);
            // The file part names the form field and the filename, and it is always labelled
            // image/jpg whatever the file holds.
            writer.append("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"").append(CRLF);
            writer.append(String.format("%s: image/jpg", "Content-Type")).append(CRLF);
            writer.append("Content-Transfer-Encoding: binary").append(CRLF);
            writer.append(CRLF).flush(); // Header/Body separator.

            /*
            -----------------------------
            Add binary data.
            -----------------------------
             */

            outputStream.write(bytes);
            // The bytes are flushed before more text is appended, so the wire order stays part
            // header, file bytes, trailer.
            outputStream.flush();

            /*
            -----------------------------
            End of multipart.
            -----------------------------
             */

            writer.append(CRLF).flush();

            // The CRLF before this ends the file bytes, and the boundary wrapped in -- on both
            // sides closes the body; without it the server cannot tell where the last part ends.
            writer.append("--" + HttpContentTypes.Boundary + "--").append(CRLF).flush();
            writer.close();
            outputStream.close();

            // If error, read ErrorStream.
            int code = connection.getResponseCode();
            // As in post, statuses of 400 and above take the error stream; the code and message
            // from readError are kept and data is null.
            if (code >= 400) {
                HttpResponse<T> error = readError(connection, code);
                return HttpResponse.make(error.getCode(), error.getError(), null);
            }

            // If no error, read InputStream and convert to T object.
            String jsonResponse = readResponse(connection);
            Utils.Log("HttpProxy.post: jsonResponse = %s", jsonResponse);

            T result = responseClass.newInstance();
            result.setFromJson(jsonResponse);

            return HttpResponse.make(HttpStatusCodes.OK, null, result);

        } catch (Exception ex) {
            Utils.LogError(ex);
            return HttpResponse.make(HttpStatusCodes.UNKNOWN, ex.getMessage(), null);
        }

    }

    /**
     * Works like upload, but the image is decoded and re-encoded before sending, and the filename
     * gains .jpg when it has none. The result is an ApiResult of true or false instead of a status
     * code.
     */
    public <T extends JsonSerializable> ApiResult<T> uploadWithResult(Context context,
                                                                      String url,
                                                                      HttpRequestOptions requestOptions,
                                                                      Uri uri,
                                                                      String fieldName,
                                                                      Map<String, String> params,
                                                                      Class<T> responseClass,
                                                                      boolean compress) {
        try {

            Bitmap bitmap;
            // try-with-resources closes the content stream right after decoding, before any
            // network work starts.
            try (InputStream imageStream = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(imageStream);
            }
            // The bytes sent are BitmapUtils.compressTo's output for the decoded bitmap, not the
            // file's original bytes; null or empty output stops the call with the generic error.
            byte[] bytes = BitmapUtils.compressTo(bitmap, 100);

            if (bytes == null || bytes.length < 1)
                return ApiResult.make(false, context.getString(R.string.generic_error_message), null);

            // Prepare connection and options.
            URL urlObj = new URL(url);
            HttpURLConnection connection = (HttpURLConnection)urlObj.openConnection();
            String token = requestOptions.getToken();
            int companyId = requestOptions.getCompanyId();
            File meter = new File(uri.toString()); // GET file name from Uri
            String fileName = meter.getName();
            String contentType = requestOptions.getContentType();

            Utils.Log("HttpProxy.upload: boundary = %s", HttpContentTypes.Boundary);
            Utils.Log("HttpProxy.upload: bytes.length = %d", bytes.length);
            Utils.Log("HttpProxy.upload: contentType = %s", contentType);

            connection.setRequestMethod(HttpMethods.POST);
            connection.setDoOutput(true);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Cache-Control", "no-cache");
            connection.setRequestProperty("Accept", requestOptions.getAccept());
            connection.setRequestProperty("Content-Type", contentType);

            if (token != null && !token.isEmpty())
                connection.setRequestProperty(HttpHeaders.AUTHORIZATION, "Bearer " + token);

            if (companyId > 0)
                connection.setRequestProperty(COMPANY_CONTEXT_HEADER, Integer.toString(companyId));

            OutputStream outputStream = connection.getOutputStream();
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8), true); // true = autoFlush

            /*
            -----------------------------
            Add form data.
            -----------------------------
             */

            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    writer.append("--" + HttpContentTypes.Boundary).append(CRLF);
                    writer.append(String.format("%s: form-data;name=\"%s\"", "Content-Disposition", entry.getKey())).append(CRLF);
                    writer.append(String.format("%s: text/plain; charset=%s", "Content-Type", StandardCharsets.UTF_8.displayName())).append(CRLF);
                    writer.append(CRLF); // Require blank line before content.
                    writer.append(entry.getValue()).append(CRLF).flush();
                }
            }

            // When hasExtension reports false, .jpg is appended in the part header, so 42 becomes
            // 42.jpg, which matches the image/jpg label; other names are sent unchanged.
            boolean hasExtension = FileUtils.hasExtension(fileName);
            Utils.Log("HttpProxy.uploadWithResult: fileName = %s, hasExtension = %s", fileName, hasExtension);

            /*
            -----------------------------
            Add file headers.
            -----------------------------
             */

            writer.append("--" + HttpContentTypes.Boundary).append(CRLF);
            writer.append("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + (!hasExtension ? ".jpg" : "") + "\"").append(CRLF);
            writer.append(String.format("%s: image/jpg", "Content-Type")).append(CRLF);
            writer.append("Content-Transfer-Encoding: binary").append(CRLF);
            writer.append(CRLF).flush(); // Header/Body separator.

            /*
            -----------------------------
            Add binary data.
            -----------------------------
             */

            outputStream.write(bytes);
            outputStream.flush();

            /*
            -----------------------------
            End of multipart.
            -----------------------------
             */

            writer.append(CRLF).flush();

            writer.append("--" + HttpContentTypes.Boundary + "--").append(CRLF).flush();
            writer.close();
            outputStream.close();

            // If error, read ErrorStream.
            int code = connection.getResponseCode();
            // Error statuses return false with the server's message, and the status code itself is
            // dropped.
            if (code >= 400) {
                HttpResponse<T> error = readError(connection, code);
                return ApiResult.make(false, error.getError(), null);
            }

            // If no error, read InputStream and convert to T object.
            String jsonResponse = readResponse(connection);
            Utils.Log("HttpProxy.post: jsonResponse = %s", jsonResponse);

            T result = responseClass.newInstance();
            result.setFromJson(jsonResponse);

            return ApiResult.make(true, null, result);

        } catch (Exception ex) {
            Utils.LogError(ex);
            return ApiResult.make(false, ex.getMessage(), null);
        }
    }

    //endregion

    //region Read helpers.

    private String readResponse(HttpURLConnection connection) throws IOException {

        // Read the whole response body.
        String line;
        StringBuilder jsonResponse = new StringBuilder();

        try {

            // getInputStream sends the request if it has not been sent yet and throws for statuses
            // of 400 and above. The reader uses the default charset, and readLine drops line
            // breaks, so the lines are joined with nothing between them.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            while ((line = reader.readLine()) != null)
                jsonResponse.append(line);
            reader.close();

        } catch (FileNotFoundException fnfe) {
            // HttpURLConnection raises FileNotFoundException for 404 and 410 replies, and it is
            // rethrown here without logging; other I/O errors are logged here and then rethrown,
            // so the caller's catch logs them a second time.
            throw fnfe;
        } catch (java.io.IOException ex) {
            Utils.LogError(ex);
            throw ex;
        }

        return jsonResponse.toString();

    }

    /**
     * Reads the error body and takes its message from "error_description", else from "error", else
     * uses "". If the body is not JSON, the failure is logged and the message is "".
     */
    private HttpResponse readError(HttpURLConnection connection, int code) throws IOException {

        String line;

        try {

            // Read error response.
            InputStream errorStream = connection.getErrorStream();
            // When there is no error stream, only the status is kept and the message is empty.
            if (errorStream == null)
                return HttpResponse.make(code, "");
            BufferedReader errorReader = new BufferedReader(new InputStreamReader(errorStream));
            StringBuilder errorResponse = new StringBuilder();
            while ((line = errorReader.readLine()) != null)
                errorResponse.append(line);
            errorReader.close();
            String errorResponseStr = errorResponse.toString();

            Utils.Log("HttpProxy.readError: errorResponseStr = %s", errorResponseStr);

            // Extract error message.
            JSONObject error = new JSONObject(errorResponseStr);
            String message = "";

            // error_description is preferred over error, so
            // {"error":"invalid_grant","error_description":"Bad password"} gives the message Bad
            // password.
            if (error.has("error_description"))
                message = error.getString("error_description");
            else if (error.has("error"))
                message = error.getString("error");

            return HttpResponse.make(code, message);

        } catch (JSONException jsone) {
            Utils.LogError(jsone);

        } catch (FileNotFoundException fnfe) {
            // As in readResponse, FileNotFoundException passes up without logging, while other I/O
            // failures are logged and rethrown.
            throw fnfe;

        } catch (java.io.IOException ex) {
            Utils.LogError(ex);
            throw ex;
        }

        return HttpResponse.make(code, "");

    }

    //endregion


}
