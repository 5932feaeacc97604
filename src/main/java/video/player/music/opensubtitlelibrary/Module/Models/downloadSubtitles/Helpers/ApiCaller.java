/*
 * Runs the subtitle service workflow as numbered tasks and receives every asynchronous reply.
 * Requests are MethodCall objects built from Param, Value, Struct and Array nodes and sent through
 * NetworkApiManager's service, and the callback classes pass results back into the On methods
 * here. The normal chain is languages (0), which fills the spinner and starts login (1);
 * onTokenReceived goes on to search (2); onSubtitlesFound fills the list, and a row tap starts
 * download (3), whose reply onDownloaded writes to a file. taskState records the current step so
 * it can be run again, and loginToken is shared by search and download.
 */
package video.player.music.opensubtitlelibrary.Module.Models.downloadSubtitles.Helpers;

import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import dialogs.ProgressDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import retrofit2.Call;

import subtitleui.ProgressCancelListener;

import tasks.Downloader;
import tasks.SubtitleTask;

import video.player.music.R;
import video.player.music.opensubtitlelibrary.Callbacks.DownloadSubtitleCallback;
import video.player.music.opensubtitlelibrary.Callbacks.LoginCallback;
import video.player.music.opensubtitlelibrary.Callbacks.SearchSubtitleCallback;
import video.player.music.opensubtitlelibrary.Callbacks.SubtitleLanguagesCallback;
import video.player.music.opensubtitlelibrary.Models.Network.Array;
import video.player.music.opensubtitlelibrary.Models.Network.Data;
import video.player.music.opensubtitlelibrary.Models.Network.LoginProfile;
import video.player.music.opensubtitlelibrary.Models.Network.Member;
import video.player.music.opensubtitlelibrary.Models.Network.MethodCall;
import video.player.music.opensubtitlelibrary.Models.Network.MethodResponse;
import video.player.music.opensubtitlelibrary.Models.Network.Param;
import video.player.music.opensubtitlelibrary.Models.Network.Params;
import video.player.music.opensubtitlelibrary.Models.Network.Struct;
import video.player.music.opensubtitlelibrary.Models.Network.Value;
import video.player.music.opensubtitlelibrary.Models.UserResult.DownloadedSubtitle;
import video.player.music.opensubtitlelibrary.Models.UserResult.Subtitle;
import video.player.music.opensubtitlelibrary.Models.UserResult.SubtitleLanguage;
import video.player.music.opensubtitlelibrary.Module.Models.CurrentMovie;
import video.player.music.opensubtitlelibrary.Module.Models.downloadSubtitles.DownloadSubtitlePresenter;
import video.player.music.opensubtitlelibrary.Module.Models.downloadSubtitles.Helpers.downloadSubtitle.NameGenerator;
import video.player.music.opensubtitlelibrary.Module.Models.downloadSubtitles.database.DatabaseFacade;
import video.player.music.opensubtitlelibrary.Network.NetworkApiManager;
import video.player.music.opensubtitlelibrary.Network.OpenSubtitleService;

public class ApiCaller implements
        SearchSubtitleCallback.OnSearchSubtitle,
        LoginCallback.OnLogin,
        DownloadSubtitleCallback.OnDownload,
        Downloader.TaskListener,
        SubtitleLanguagesCallback.OnLanguagesExtract {

    public final DownloadSubtitlePresenter presenter;
    public final CurrentMovie movie;
    public Subtitle selectedSubtitle;
    /**
     * Becomes true after any successful write and is never reset, so it reports whether at least
     * one download succeeded in this session.
     */
    public boolean newSubtitlesDownloaded = false;
    public String newSubtitleFileName;
    /**
     * Set by onTokenReceived; search and download both send it, and search refuses to run without
     * it.
     */
    public String loginToken;
    public Call<MethodResponse> currentCall;
    public String movieFileName;
    /**
     * The task that runCurrentTask will run; each request method also writes its own number here
     * so the current step stays recorded.
     */
    public int taskState = 0;
    public final Context context;
    public final Downloader downloader;

    public ApiCaller(View rootView, DownloadSubtitlePresenter presenter,
                     CurrentMovie movie, String movieFileName) {
        this.presenter = presenter;
        this.movie = movie;
        this.movieFileName = movieFileName;
        context = rootView.getContext();
        // The Downloader gets this object as its TaskListener, so its taskRunner ends up back in
        // runCurrentTask.
        downloader = new Downloader(rootView, this, rootView.getContext());
    }

    // Task numbers: 0 languages, 1 login, 2 search, 3 download
    @Override
    public void runCurrentTask() {
        // Tasks 0 to 2 show the progress view in place of the list; task 3 leaves the list visible
        // because downloadSubtitle opens a progress dialog. Any other number does nothing.
        switch (taskState) {
            case 0:
                presenter.showResults();
                getAvailableLanguages();
                break;
            case 1:
                presenter.showResults();
                login();
                break;
            case 2:
                presenter.showResults();
                searchSubtitles();
                break;
            case 3:
                downloadSubtitle();
        }
    }

    /**
     * Shared failure path: says so, hides the download dialog and brings the list back.
     */
    @Override
    public void onError() {
        Log.e(toString(), "Error in api call");
        Toast.makeText(context, R.string.text_error_subtitle_server, Toast.LENGTH_SHORT).show();
        // Safe to call when no dialog is open, since dismissProgress checks for null.
        presenter.dismissProgress();
        presenter.binding.showList();
    }

    private void getAvailableLanguages() {
        Log.i(toString(), "Send request for extracting languages");
        taskState = 0;
        OpenSubtitleService service = NetworkApiManager.getService();
        // Asks for language names in the device language, e.g. "en" on an English device.
        String languageId = Locale.getDefault().getLanguage();
        SubtitleLanguagesCallback subtitlesExtractor = new SubtitleLanguagesCallback(this);
        ArrayList<Param> params = new ArrayList<>();
        params.add(new Param(new Value(languageId)));
        service.sendRequest(new MethodCall("GetSubLanguages", new Params(params)))
                .enqueue(subtitlesExtractor);
    }

    private void login() {
        Log.i(toString(), "Send request for login");
        taskState = 1;
        // LoginProfile is built from the device language, which is sent as the UI language with
        // the other three login values.
        LoginProfile profile = new LoginProfile(Locale.getDefault().getLanguage());
        LoginCallback loginCallback = new LoginCallback(this);
        OpenSubtitleService service = NetworkApiManager.getService();
        ArrayList<Param> params = new ArrayList<>(4);
        params.add(new Param(new Value(profile.getName())));
        params.add(new Param(new Value(profile.getPassword())));
        params.add(new Param(new Value(profile.getUiLanguage())));
        params.add(new Param(new Value(profile.getClientName())));
        service.sendRequest(new MethodCall("LogIn", new Params(params)))
                .enqueue(loginCallback);
    }

    public final void searchSubtitles() {
        Log.i(toString(), "Try to send request for searching subtitles");
        // Without a token, taskState is set back to 1 so that a rerun of the current task logs in
        // again instead of searching.
        if (loginToken == null || loginToken.isEmpty()) {
            Log.e(toString(), "No access token");
            taskState = 1;
            onError();
            return;
        }

        Log.i(toString(), "Start searching subtitles");
        taskState = 2;

        String token = loginToken;
        // When the "all" entry is selected this is the comma-joined list of every code, so one
        // request covers all languages.
        String language = presenter.binding.selectedLanguageId();
        String movieHash = movie.movieHash;
        double size = movie.byteSize;
        OpenSubtitleService service = NetworkApiManager.getService();
        Param tokenParam = new Param(new Value(token));
        ArrayList<Member> members = new ArrayList<>(3);
        members.add(new Member("sublanguageid", new Value(language)));
        members.add(new Member("moviehash", new Value(movieHash)));
        // The search matches on the selected language plus the movie's hash and byte size, packed
        // as one struct inside a one-element array.
        members.add(new Member("moviebytesize", new Value(size)));
        ArrayList<Value> searchValues = new ArrayList<>(1);
        searchValues.add(new Value(new Struct(members)));
        Param searchParam = new Param(new Value(new Array(new Data(searchValues))));
        ArrayList<Param> params = new ArrayList<>(2);
        params.add(tokenParam);
        params.add(searchParam);

        // the search request is sent as a serialized XML body
        RequestBody body = null;
        // Unlike the other requests, this MethodCall is serialized to XML by hand with Simple XML
        // and sent as a text/plain body.
        try {
            MediaType type = MediaType.parse("text/plain");
            MethodCall call = new MethodCall("SearchSubtitles", new Params(params));
            Serializer serializer = new Persister(new AnnotationStrategy());
            StringWriter writer = new StringWriter();
            serializer.write(call, writer);
            body = RequestBody.create(type, writer.getBuffer().toString());
        } catch (Exception e) {
            Log.e("MethodGenerator", e.getMessage());
        }

        SearchSubtitleCallback callback = new SearchSubtitleCallback(this);
        service.sendRequest(body).enqueue(callback);

    }

    @Override
    public void onSubtitlesFound(List<Subtitle> subtitles) {
        Log.i(toString(), "Show found subtitles");
        // Sorts by name in place, so the shown list and the stored list have the same order.
        Collections.sort(subtitles);
        new SubtitleTask(presenter, subtitles, movie.movieHash).execute();
        presenter.showSubtitles(subtitles);

        // Stored so that later spinner changes can filter this list.
        presenter.subtitles = subtitles;
        // Resets the spinner to the "all" entry so that the shown list matches the full result.
        presenter.binding.languageSpinner.setSelection(0);
    }


    public void startTask(int taskNumber) {
        Log.i(toString(), "Execute task number: " + taskNumber);
        // Set before the runner runs so that runCurrentTask, which switches on taskState, sees the
        // requested task.
        taskState = taskNumber;
        downloader.taskRunner.run();
    }

    @Override
    public void onTokenReceived(String loginToken) {
        Log.i(toString(), "Log in with success");
        this.loginToken = loginToken;

        // Login always goes straight on to a search, using whatever language the spinner holds at
        // that moment.
        searchSubtitles();
    }

    @Override
    public void onLanguagesExtracted(List<SubtitleLanguage> allLanguages) {
        // Sorted by name before the codes are joined, so the joined string follows display order,
        // e.g. "eng,fre" for English and French.
        Collections.sort(allLanguages);
        StringBuilder allCodes = new StringBuilder();
        for (int index = 0; index < allLanguages.size(); index++) {
            if (index != 0) {
                allCodes.append(",");
            }
            allCodes.append(allLanguages.get(index).code);
        }
        // the first entry selects all languages at once
        allLanguages.add(0, new SubtitleLanguage(allCodes.toString(), presenter.activity));
        ArrayAdapter<SubtitleLanguage> adapter = new ArrayAdapter<>(presenter.activity,
                android.R.layout.simple_spinner_item, allLanguages);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        presenter.binding.languageSpinner.setAdapter(adapter);
        // task 1 logs in, then searches in the selected language
        startTask(1);
    }


    private void downloadSubtitle() {
        // The cancel listener gets the presenter so that it can act on the dialog and the running
        // download.
        presenter.progressDialog = new ProgressDialog(new ProgressCancelListener(presenter));
        presenter.progressDialog.show(presenter.activity.getFragmentManager(), "");
        Log.i(toString(), "Start downloading subtitle");
        taskState = 3;
        DownloadSubtitleCallback downloadSubtitleCallback = new DownloadSubtitleCallback(this);
        List<Integer> idsToDownload = new ArrayList<>();
        // The service expects numeric ids, so the id string is parsed here; a non-numeric id would
        // throw NumberFormatException.
        idsToDownload.add(Integer.valueOf(selectedSubtitle.subtitleId));
        OpenSubtitleService service = NetworkApiManager.getService();
        ArrayList<Value> idValues = new ArrayList<>(idsToDownload.size());
        for (Integer id : idsToDownload) {
            idValues.add(new Value(id.intValue()));
        }
        ArrayList<Param> params = new ArrayList<>(2);
        params.add(new Param(new Value(loginToken)));
        params.add(new Param(new Value(new Array(new Data(idValues)))));
        // The download call, unlike the other calls, is kept in currentCall, where code outside
        // this method can reach it.
        currentCall = service.sendRequest(new MethodCall("DownloadSubtitles", new Params(params)));
        currentCall.enqueue(downloadSubtitleCallback);

    }


    @Override
    public void onDownloaded(DownloadedSubtitle downloadedSubtitle) {
        // A first-time download gets "[movie].srt" appended and is made unique; e.g. "sub" with
        // movie "film" gives "sub[film].srt". A re-download keeps the name it was saved under.
        newSubtitleFileName = selectedSubtitle.fileName;

        if (!selectedSubtitle.downloaded) {
            newSubtitleFileName = NameGenerator.generateUniqueFileName(context,
                    newSubtitleFileName + "[" + movieFileName + "].srt");
        }

        FileOutputStream outputStream;

        try {
            // The content is Base64 text of gzipped bytes, so it is decoded first and then
            // inflated.
            byte[] byteData = Base64.decode(downloadedSubtitle.encodedContent, Base64.DEFAULT);

            ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
            GZIPInputStream gis = new GZIPInputStream(bais, 32);

            // The compressed size is only a starting capacity; the stream grows as the inflated
            // text is written.
            ByteArrayOutputStream bos = new ByteArrayOutputStream(byteData.length);
            byte[] buffer = new byte[32];
            int r;

            // Copies in 32-byte chunks until read returns -1 at the end of the gzip stream.
            while ((r = gis.read(buffer)) != -1) {
                bos.write(buffer, 0, r);
            }

            gis.close();
            bais.close();

            byte[] target = bos.toByteArray();

            // Writes to the app's private files directory and replaces any file of that name,
            // which is how a re-download overwrites the earlier copy.
            outputStream = context.openFileOutput(newSubtitleFileName, Context.MODE_PRIVATE);
            outputStream.write(target);
            outputStream.close();
            // Only first-time downloads update the row, the list and the database; a re-download
            // just rewrites the file.
            if (!selectedSubtitle.downloaded) {
                selectedSubtitle.downloaded = true;
                selectedSubtitle.fileName = newSubtitleFileName;
                // The row object is shared with the adapter, so a refresh is enough to show it as
                // downloaded.
                presenter.binding.subtitlesList.getAdapter().notifyDataSetChanged();
                DatabaseFacade databaseFacade = new DatabaseFacade();
                databaseFacade.saveSubtitle(selectedSubtitle, movie.movieHash);
            }
            newSubtitlesDownloaded = true;
            Toast.makeText(context, R.string.text_subtitle_downloaded_success, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(context, R.string.text_error_saving_subtitle, Toast.LENGTH_SHORT).show();
            if (e.getMessage() == null) {
                Log.e(toString(), "Exception at saving subtitle, and null error");
            } else {
                Log.e(toString(), e.getMessage());
            }
        } finally {
            // Runs on success and on IOException alike, so the progress dialog closes either way.
            presenter.dismissProgress();
        }
    }
}
