/*
 * Lists the document files in the app's document folder on external storage that also have a
 * matching database record, and opens one in another app when it is tapped. On create, the
 * activity loads the "doc" rows from DBHelper and scans the folder, newest first, into static
 * arrays. It then joins the two by file name to build the list handed to DocumentListAdapter. Taps
 * come back through onItemClick, which picks a MIME type from the path and sends an ACTION_VIEW
 * intent. Each resume runs the ad setup, and back navigation either finishes this screen or
 * launches StartActivity after closing every screen held in the activities' static references.
 */
package com.zenratia.whatsrecover.SaveImage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zenratia.whatsrecover.AppHelper;
import com.zenratia.whatsrecover.DBHelper;
import com.zenratia.whatsrecover.HomeActivity;
import com.zenratia.whatsrecover.PPNClass;
import com.zenratia.whatsrecover.PPNHelper;
import com.zenratia.whatsrecover.R;
import com.zenratia.whatsrecover.StartActivity;
import com.zenratia.whatsrecover.StatusSaver.ImageVideoActivity;
import com.zenratia.whatsrecover.StatusSaver.MySavedActivity;
import com.zenratia.whatsrecover.StatusSaver.SingleDisplayActivity;
import com.zenratia.whatsrecover.StatusSaver.StatusSaveActivity;
import com.zenratia.whatsrecover.TextSmsReaderActivity;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class DeletedDocumentActivity extends AppCompatActivity implements DocumentListAdapter.ItemClickListener {

    /**
     * Set in onCreate. finishAll uses it to close this screen, and it is passed as the activity
     * argument to the consent process.
     */
    public static DeletedDocumentActivity deletedDocumentActivity;

    /**
     * Static, so it keeps the folder from an earlier scan when storage is not mounted on a later
     * one.
     */
    static File destination;
    /**
     * Starts as an empty array rather than null, so the length checks in onCreate hold before any
     * scan has run.
     */
    public static File[] listFile = new File[0];
    public static String[] FilePathStrings = new String[0];
    /**
     * Filled in step with FilePathStrings: index i in both refers to the same file.
     */
    public static ArrayList<String> FileNameStrings = new ArrayList<>();
    RecyclerView Deleted_Document;

    /**
     * Every database row of type "doc", whether or not its file still exists on disk.
     */
    public ArrayList<ImageListClass> TextDocumentList = new ArrayList<>();
    /**
     * Only the rows whose title equals the name of a file now in the folder, each carrying that
     * file's real path, in the folder's newest-first order.
     */
    public ArrayList<ImageListClass> FinalDocumentList = new ArrayList<>();
    DocumentListAdapter documentlistadapter;
    TextView no_delete_txt;

    DBHelper db;

    RelativeLayout back_btn;

    RelativeLayout rel_ad_layout;
    InterstitialAd ad_mob_interstitial;
    AdRequest banner_adRequest, interstitial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deleted_document);
        // Stored before the list is built so finishAll can reach this instance.
        deletedDocumentActivity = this;

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Deleted_Document = findViewById(R.id.Deleted_Document);
        no_delete_txt = findViewById(R.id.no_delete_txt);

        db = new DBHelper(getApplicationContext());

        // The assignment replaces the list object itself, so the clear only empties the previous
        // list.
        TextDocumentList.clear();
        TextDocumentList = (ArrayList<ImageListClass>) db.getImageList("doc");

        back_btn = findViewById(R.id.back_btn);
        PushDownAnim.setPushDownAnimTo(back_btn).setScale(1, 10).setDurationPush(50).setDurationRelease(125).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR).setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Must run before the join below, because the join reads the static FilePathStrings that
        // this scan fills.
        getallDocuments();

        FinalDocumentList.clear();
        // If storage was not mounted, the scan leaves the static array unchanged, so a previous
        // instance's paths may still be used here.
        if (FilePathStrings.length != 0) {
            for (int i = 0; i < FilePathStrings.length; i++) {

                for (int j = 0; j < TextDocumentList.size(); j++) {
                    String path = FilePathStrings[i];
                    // Keeps only the last path segment; for example, ".../Documents/report.pdf"
                    // yields "report.pdf", which is compared with the stored title.
                    String[] arr = path.split("/");
                    // A file with no matching row is left out, and so is a row whose file is gone.
                    // When titles repeat, only the first matching row is used.
                    if (arr[arr.length - 1].equals(TextDocumentList.get(j).Image_Title)) {
                        ImageListClass item = new ImageListClass();
                        item.Image_row_id = TextDocumentList.get(j).Image_row_id;
                        item.Image_Title = TextDocumentList.get(j).Image_Title;
                        item.Image_Path = path;
                        item.Image_Date = TextDocumentList.get(j).Image_Date;
                        item.Image_time = TextDocumentList.get(j).Image_time;
                        FinalDocumentList.add(item);
                        // Ends the inner loop after the first match, so each file adds at most one
                        // item.
                        j = TextDocumentList.size();
                    }
                }

            }
        }

        // An empty join, whether from no files, no rows or no common names, shows the message and
        // never creates the adapter.
        if (FinalDocumentList.size() == 0) {
            no_delete_txt.setVisibility(View.VISIBLE);
        } else {
            no_delete_txt.setVisibility(View.GONE);
            Deleted_Document = findViewById(R.id.Deleted_Document);
            Deleted_Document.setLayoutManager(new LinearLayoutManager(this));
            documentlistadapter = new DocumentListAdapter(this, FinalDocumentList);
            documentlistadapter.setClickListener(this);
            Deleted_Document.setAdapter(documentlistadapter);
        }
    }

    //get saved document files, newest first
    public void getallDocuments() {
        //create main App Folder, If does not exist
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // mkdirs creates every missing parent, and its result is not checked; the isDirectory
            // test below covers a failed create.
            destination = new File(Environment.getExternalStorageDirectory() + "/" + AppHelper.Documentfolderpath);
            destination.mkdirs();
        }
        // destination stays null when storage has never been mounted in this process, and then the
        // static arrays are left as they were.
        if (destination != null && destination.isDirectory()) {
            listFile = destination.listFiles();
            // null when the folder cannot be read, e.g. without the storage permission.
            if (listFile == null) {
                listFile = new File[0];
            }

            // Sorts in place by modification time, descending. For times 200 and 100, compare
            // returns -1, so the 200 file comes first. Equal times return 0, and because the
            // object sort is stable, those files keep their listFiles order.
            Arrays.sort(listFile, new Comparator<File>() {
                public int compare(File o1, File o2) {
                    if (o1.lastModified() > o2.lastModified()) {
                        return -1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });

            // Both containers are rebuilt to the new file count, so entries from a previous scan
            // do not remain.
            FilePathStrings = new String[listFile.length];
            FileNameStrings = new ArrayList<>(listFile.length);

            for (int i = 0; i < listFile.length; i++) {
                FilePathStrings[i] = listFile[i].getAbsolutePath();
                FileNameStrings.add(listFile[i].getName());
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The adapter's getItem result is used as the full file path to open.
        opendocumentfile(documentlistadapter.getItem(position));
    }

    //open document file
    public void opendocumentfile(String f) {
        // Built outside the try, so the fallback intent below can reuse the same Uri.
        Uri path = Uri.fromFile(new File(f));
        try {
            Intent openIntent = new Intent(Intent.ACTION_VIEW);
            // Matches substrings anywhere in the path, checked in this order, and the first hit
            // wins. For example, "notes.docx" contains ".doc" and gets the Word type, and
            // "a.pdf.txt" gets application/pdf because the pdf check comes before txt.
            if (f.contains(".doc") || f.contains(".docx")) {
                openIntent.setDataAndType(path, "application/msword");
            } else if (f.contains(".pdf")) {
                openIntent.setDataAndType(path, "application/pdf");
            } else if (f.contains(".ppt") || f.contains(".pptx")) {
                openIntent.setDataAndType(path, "application/vnd.ms-powerpoint");
            } else if (f.contains(".xls") || f.contains(".xlsx")) {
                openIntent.setDataAndType(path, "application/vnd.ms-excel");
            } else if (f.contains(".zip") || f.contains(".rar")) {
                openIntent.setDataAndType(path, "application/zip");
            } else if (f.contains(".rtf")) {
                openIntent.setDataAndType(path, "application/rtf");
            } else if (f.contains(".wav") || f.contains(".mp3")) {
                openIntent.setDataAndType(path, "audio/x-wav");
            } else if (f.contains(".gif")) {
                openIntent.setDataAndType(path, "image/gif");
            } else if (f.contains(".jpg") || f.contains(".jpeg") || f.contains(".png")) {
                openIntent.setDataAndType(path, "image/jpeg");
            } else if (f.contains(".txt")) {
                openIntent.setDataAndType(path, "text/plain");
            } else if (f.contains(".3gp") || f.contains(".mpg") || f.contains(".mpeg") || f.contains(".mpe") || f.contains(".mp4") || f.contains(".avi")) {
                openIntent.setDataAndType(path, "video/*");
            } else {
                openIntent.setDataAndType(path, "*/*");
            }

            // Needed only if the start happens outside an activity task. Here it makes the viewer
            // open in its own task.
            openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(openIntent);
        } catch (Exception e) {
            try {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                viewIntent.setDataAndType(path, "*/*");
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(viewIntent);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on create, so the ad area's visibility is set again each
        // time the screen returns.
        AdMobConsent();
    }

    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // ads are switched off, so the ad area is always hidden
        if (1 == 0) {
            if (PPNClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        PPNClass.DoConsentProcess(this, deletedDocumentActivity);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        // Looked up on each call, because the field is assigned only here and in
        // LoadAdMobBannerAd.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        // The extras bundle is attached to the request only when SHOW_NON_PERSONALIZE_ADS is set;
        // otherwise a plain request is built.
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // Clearing first means repeated calls leave a single banner in the layout.
        rel_ad_layout.removeAllViews();
        AdView ad_mob_banner = new AdView(this);
        ad_mob_banner.setAdSize(AdSize.SMART_BANNER);
        ad_mob_banner.setAdUnitId(PPNHelper.ad_mob_banner_id);
        ad_mob_banner.loadAd(banner_adRequest);
        rel_ad_layout.addView(ad_mob_banner);
    }

    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            // A new interstitial is created on each call, replacing any earlier one held in the
            // field.
            ad_mob_interstitial = new InterstitialAd(this);
            ad_mob_interstitial.setAdUnitId(PPNHelper.ad_mob_interstitial_ad_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);

            ad_mob_interstitial.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                // Closing the interstitial finishes this screen, the same end as the path without
                // an ad.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and the branches below then choose where the user
        // lands.
        super.onBackPressed();
        // AppClass.from_media is a static flag. When it is false, the app returns to StartActivity
        // instead of the previous screen.
        if (AppClass.from_media == false) {
            // startActivity only queues the launch, so finishAll below runs before the new
            // StartActivity is created.
            startActivity(new Intent(this, StartActivity.class));
            finishAll();
        } else {
            FastSave.getInstance().getBoolean("REMOVE_ADS", false);
            // ads are switched off, so the interstitial is never shown
            if (1 == 0) {
                ShowInterstitialAd();
            } else {
                BackScreen();
            }
        }
    }

    private void ShowInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ad_mob_interstitial.isLoaded()) {
                ad_mob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void BackScreen() {
        finish();
    }

    /**
     * Each static reference is checked for null before finish is called, so screens that were
     * never opened are skipped. This instance is closed by the last check.
     */
    public void finishAll() {
        if (StartActivity.startActivity != null) {
            StartActivity.startActivity.finish();
        }
        if (MediaBackupActivity.media_backupActivity != null) {
            MediaBackupActivity.media_backupActivity.finish();
        }
        if (DeletedVideoActivity.deletedVideoActivity != null) {
            DeletedVideoActivity.deletedVideoActivity.finish();
        }
        if (DeletedAudioActivity.deletedAudioActivity != null) {
            DeletedAudioActivity.deletedAudioActivity.finish();
        }
        if (DeletedGifActivity.deletedGifActivity != null) {
            DeletedGifActivity.deletedGifActivity.finish();
        }
        if (DeletedStickerActivity.deletedStickerActivity != null) {
            DeletedStickerActivity.deletedStickerActivity.finish();
        }
        if (HomeActivity.mainActivity != null) {
            HomeActivity.mainActivity.finish();
        }
        if (StatusSaveActivity.statusSaveActivity != null) {
            StatusSaveActivity.statusSaveActivity.finish();
        }
        if (SingleDisplayActivity.singleDisplayActivity != null) {
            SingleDisplayActivity.singleDisplayActivity.finish();
        }
        if (MySavedActivity.mysaveActivity != null) {
            MySavedActivity.mysaveActivity.finish();
        }
        if (ImageVideoActivity.imagevideoActivity != null) {
            ImageVideoActivity.imagevideoActivity.finish();
        }
        if (TextSmsReaderActivity.textSmsReaderActivity != null) {
            TextSmsReaderActivity.textSmsReaderActivity.finish();
        }
        if (DeletedImageActivity.deletedImageActivity != null) {
            DeletedImageActivity.deletedImageActivity.finish();
        }
        if (DeletedDocumentActivity.deletedDocumentActivity != null) {
            DeletedDocumentActivity.deletedDocumentActivity.finish();
        }
    }
}
