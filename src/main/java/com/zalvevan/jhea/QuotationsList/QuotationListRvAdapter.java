/*
 * Shows a scrolling list of quotations and lets the user edit each row, download its PDF from a
 * server or open a copy already saved on the device. Each bind works out the local path
 * Quotations/SalesQuot<id>.pdf under external storage, and the row's open button is shown only
 * when that file exists. A download posts the id to the server through one lazily created request
 * queue shared by all rows. It writes the returned bytes to that same path and then reveals the
 * open button. Opening hands the file to a PDF viewer through a content URI from the app's file
 * provider.
 */
package com.zalvevan.jhea.QuotationsList;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.zalvevan.jhea.EditQuotation.QuotationEdit;
import com.zalvevan.jhea.R;
import com.zalvevan.jhea.SplashScreen;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class QuotationListRvAdapter extends RecyclerView.Adapter<QuotationListRvAdapter.MyViewHolder> {

    /**
     * The constructor stores the caller's list by reference, so changes to that list show up only
     * once the adapter is told to refresh.
     */
    ArrayList<QuotationListDataModel> dataSet = new ArrayList<>();
    Context context;
    /**
     * Null until the first download, then created once and reused by every row.
     */
    private RequestQueue requestQueue;
    /**
     * Built when the adapter is constructed from the host held on SplashScreen, so a later change
     * to that value does not reach this adapter.
     */
    String DOWNLOAD_QUOTATION = "http://"+ SplashScreen.reportDownloadApi +"/myApi/API.aspx";

    public QuotationListRvAdapter(ArrayList<QuotationListDataModel> dataSet, Context context) {
        this.dataSet = dataSet;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item root's layout_width and layout_height are not
        // applied against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quotations_list_rv_item, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // Creates the Quotations folder on every bind. mkdirs returns false without throwing when
        // the folder already exists, and its result is not checked.
        String dir = Environment.getExternalStorageDirectory().toString() + "/Quotations/";
        File newdir = new File(dir);
        newdir.mkdirs();

        // For id 42 the name is SalesQuot42.pdf. Download and open both use this path, so a
        // finished download is found again on the next bind.
        String filename = "SalesQuot"+ dataSet.get(position).getQuotationListId()+".pdf";
        final File file = new File(newdir, filename);

        // Visibility is set in both branches because the holder is recycled and may still show the
        // button from another row.
        if (file.exists()) {
            holder.openQuotationButton.setVisibility(View.VISIBLE);
            holder.openQuotationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPdfIntent(file);
                }
            });
        } else {
            holder.openQuotationButton.setVisibility(View.GONE);
        }

        holder.quotationListName.setText(dataSet.get(position).getQuotationListName());
        holder.quotationListDate.setText(dataSet.get(position).getQuotationListDate());
        // Code and id are joined with no separator, so code "SQ-" and id "42" display as "SQ-42".
        holder.quotationListCode.setText(dataSet.get(position).getQuotationListCode() + dataSet.get(position).getQuotationListId());
        holder.quotationListEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit screen receives the row's id, name and exhibition name under these
                // three keys.
                Bundle b = new Bundle();
                b.putString("quotationId",dataSet.get(position).getQuotationListId());
                b.putString("buyerName",dataSet.get(position).getQuotationListName());
                b.putString("exhibitionName",dataSet.get(position).getQuotationListExhibitionName());

                Intent i = new Intent(context,QuotationEdit.class);
                i.putExtras(b);
                context.startActivity(i);
            }
        });

        holder.downloadQuotationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The download button is hidden while the request runs so the row cannot start a
                // second download. Both the success and error listeners show it again.
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadQuotationButton.setVisibility(View.GONE);
                downloadFile(file,String.valueOf(dataSet.get(position).getQuotationListId()),holder.downloadQuotationButton,
                        holder.openQuotationButton,holder.downloadProgress);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Looks up the row's three text fields, its edit, download and open controls (all TextViews)
     * and its progress bar once per inflated view.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {


        TextView quotationListName;
        TextView quotationListDate;
        TextView quotationListCode;
        TextView quotationListEditButton;
        TextView downloadQuotationButton;
        TextView openQuotationButton;
        ProgressBar downloadProgress;

        public MyViewHolder(View itemView) {
            super(itemView);
            quotationListName = itemView.findViewById(R.id.quotationListName);
            quotationListDate = itemView.findViewById(R.id.quotationListDate);
            quotationListCode = itemView.findViewById(R.id.quotationListCode);
            quotationListEditButton = itemView.findViewById(R.id.editQuotationButton);
            downloadQuotationButton = itemView.findViewById(R.id.downloadQuotationButton);
            openQuotationButton = itemView.findViewById(R.id.openQuotationButton);
            downloadProgress = itemView.findViewById(R.id.downloadProgressBar);
        }
    }

    private void downloadFile(final File file, final String sqid, final TextView downloadBttn, final TextView openDownloadBttn, final ProgressBar downloadProgress){
        // param picks the server action and sqid picks the quotation; both are handed to the
        // request as its parameter map.
        HashMap<String,String> par = new HashMap<>();
        par.put("param","saveSalesQuot");
        par.put("sqid",sqid);
        InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.POST,DOWNLOAD_QUOTATION,
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {
                        // Volley delivers responses on the main thread, so views can be changed
                        // here directly.
                        downloadProgress.setVisibility(View.GONE);
                        downloadBttn.setVisibility(View.VISIBLE);
                        // A null body stops here: the button is restored, but nothing is written
                        // and no message is shown.
                        if (response!=null) {
                            try {
                                // Overwrites any earlier copy at this path. try-with-resources
                                // closes the stream even when write throws.
                                try (FileOutputStream outputStream = new FileOutputStream(file)) {
                                    outputStream.write(response);
                                }
                                Toasty.success(context, "Report Downloaded", Toast.LENGTH_SHORT, true).show();

                                // Checks the file again before wiring the open button, so the
                                // button appears only for a file that was actually created.
                                if (file.exists()) {
                                    openDownloadBttn.setVisibility(View.VISIBLE);
                                    openDownloadBttn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            openPdfIntent(file);
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
                                e.printStackTrace();
                                // Removes a partly written file so the next bind does not show an
                                // open button for a broken PDF.
                                file.delete();
                                openDownloadBttn.setVisibility(View.GONE);
                                Toasty.error(context, "Unable to save the report", Toast.LENGTH_SHORT, true).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                downloadProgress.setVisibility(View.GONE);
                downloadBttn.setVisibility(View.VISIBLE);
                String message = null;
                // Each Volley error type maps to a fixed message; any other error falls back to
                // its own message.
                if (error instanceof NetworkError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {
                    message = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ParseError) {
                    message = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof TimeoutError) {
                    message = "Connection TimeOut! Please check your internet connection.";
                } else {
                    message = error.getMessage();
                }
                Toasty.error(context, message, Toast.LENGTH_SHORT, true).show();
                error.printStackTrace();
            }
        },par);
        // Created with HurlStack on first use and kept in the field, so all later downloads from
        // this adapter share one queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context,new HurlStack());
        }
        requestQueue.add(request);
    }

    private void openPdfIntent(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // The authority is the package name plus ".provider". It must match a provider declared
        // for the app that shares this folder, or getUriForFile throws IllegalArgumentException.
        Uri pdfUri = FileProvider.getUriForFile(
                context, context.getApplicationContext().getPackageName()+".provider", file);
        intent.setDataAndType(pdfUri, "application/pdf");
        // Grants the viewer temporary read access to the content URI; without it the viewer could
        // not read the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

}
