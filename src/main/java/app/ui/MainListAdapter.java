/*
 * Builds the rows of a message list from MessageRecord objects, inflating a fresh row for each
 * record and appending one sub-view per content part into the row's wrapper layout. Records whose
 * version is anything but null or "1" carry a JSON array of parts (file, image, video, text, html,
 * url); the rest carry a single JSON object and use a legacy layout. Self-destructing records get
 * a 60-second lifetime from their save time, and expired ones are deleted from MessageStore and
 * then from the list. File rows look up download state in a static map keyed by position, part
 * index and message id, which the click listeners built here also receive. getView reuses a
 * recycled row only when its ViewTag holder still matches the same position and record.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivator.model.MessageRecord;
import com.mivator.model.DownloadProgress;
import com.mivator.tools.BitmapTools;
import com.mivator.tools.DeviceUtils;
import com.mivator.tools.ApiClient;
import com.mivator.tools.ImageLoader;
import com.mivator.tools.MessageStore;
import com.mivator.tools.TextBox;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ocpsoft.pretty.time.PrettyTime;

/**
 * 消息列表的适配器
 */
public class MainListAdapter extends BaseAdapter {
	private final String TAG = "MainListAdapter";
	/**
	 * Singleton loader fetched once in the constructor and used for every image, video thumbnail
	 * and file cover.
	 */
	private ImageLoader imageLoader;
	Context context;
	ArrayList<MessageRecord> items;
	/**
	 * Static, so it is shared by every adapter instance. Keys have the form position + "&&" + part
	 * index + "&&" + msgId, for example "3&&1&&abc" for the second part of the row at position 3;
	 * the legacy layout always uses index 0. Because the position is part of the key, a stored
	 * task is found only while its record stays at the same position.
	 */
	public static Map<String, DownloadProgress> downloadTasks = new HashMap<String, DownloadProgress>();
	// 通知接口
	ItemActionListener listener;

	private LayoutInflater inflater;

	/**
	 * The adapter keeps the caller's list itself, so removing an expired record here also removes
	 * it from the caller's list.
	 */
	public MainListAdapter(ArrayList<MessageRecord> items, Context context) {
		this.context = context;
		this.items = items;
		// context is later cast to BaseActivity and Activity, so it must be an activity of that
		// kind or those casts fail.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Inflates a new row and fills it: time and lock state, a tip view, then either one sub-view
	 * per JSON part or the legacy layout, and last the corner button. Nothing is rebound on an
	 * existing row, which is why getView rebuilds rows instead of reusing them for another record.
	 */
	private View newItemView(MessageRecord item, int position,
			ViewGroup anchor) {
		View view = inflater.inflate(R.layout.main_list_item, anchor,
				false);

		String title = item.reserved2;
		String time = item.addTime;
		PrettyTime p = new PrettyTime();
		// addTime is turned into epoch milliseconds by Viewmsg.parseTime and shown as relative
		// time by PrettyTime, such as a phrase like "5 minutes ago".
		String t = p.format(new Date(Viewmsg.parseTime(time).longValue()));
		String isLocked = item.isLocked;

		LinearLayout wrapper = (LinearLayout) view.findViewById(R.id.wrapper);
		TextView tvTime = (TextView) view.findViewById(R.id.time);
		TextView tvName = (TextView) view.findViewById(R.id.name);
		RelativeLayout lockit = (RelativeLayout) view.findViewById(R.id.lockit);
		// isLocked must not be null; only the exact string "1" shows the lock overlay.
		if (isLocked.equals("1")) {
			lockit.setVisibility(View.VISIBLE);
		} else {
			lockit.setVisibility(View.GONE);
		}

		// An empty relative time leaves the layout's default time text in place.
		if (!t.equals(""))
			tvTime.setText(t);
		if (title != null)
			tvName.setText(title);

		String msgId = item.msgId;
		String version = item.version;

		// -------------------------动态添加-----------------------
		View itemView = inflater.inflate(R.layout.item_tips, anchor, false);
		// The tip view is always the first child added to the wrapper, ahead of every content
		// part.
		wrapper.addView(itemView);
		final TextView text_tips = (TextView) itemView
				.findViewById(R.id.text_tips);

		// destroyed must not be null; only "1" marks a self-destructing record.
		if (item.destroyed.equals("1")) {
			final String ntid = item.msgId;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault());
			try {
				// saveTime must match the local-time pattern above. If it does not parse, no timer
				// is started and nothing is deleted, but the tip view is still shown below.
				Date d = sdf.parse(item.saveTime);
				// Example: saved at 10:00:00. At 10:00:45 lefttime is 15000 ms and a timer is
				// started. At 10:01:05 lefttime is -5000 ms and the record is deleted.
				long endTime = d.getTime() + 60 * 1000;
				long nowTime = System.currentTimeMillis();
				long lefttime = endTime - nowTime;
				// Once the 60 seconds are over, the record is deleted from storage at once, and from
				// the list only after the list's current layout pass, which still asks for rows by
				// the old positions; then the adapter is told to redraw.
				if (lefttime < 0) {
					// 删除信息
					MessageStore.getInstance(context);
					MessageStore.deleteMessage(ntid);
					// This clears only the plain tag. The holder is stored under the R.id.wrapper
					// key, which is a separate tag slot and is left untouched.
					view.setTag(null);
					anchor.post(new Runnable() {
						@Override
						public void run() {
							// The record is removed by object, not by index, so the right entry is
							// found even if positions have shifted before the posted task runs.
							items.remove(item);
							notifyDataSetChanged();
						}
					});
				} else {
					// The timer gets the row and its tip view so it can act on them when the
					// remaining time runs out.
					SelfDestructTimer timer = new SelfDestructTimer(this,
							lefttime, text_tips, ntid, itemView, view);
					timer.start();
				}
			} catch (ParseException e) {
			}
			text_tips.setVisibility(View.VISIBLE);

		} else {
			// A record whose msgId equals its sysId is labelled as a system message. msgId must
			// not be null.
			if (item.msgId.equals(item.sysId)) {
				text_tips.setText("系统消息");
				text_tips.setVisibility(View.VISIBLE);
			}
		}

		// -----------------------------------------------------
		if (version != null && !version.equals("1")) {
			String jsonExtra = item.extraContent;
			try {
				// If the array fails to parse, no parts are added. Parsing stops at the first
				// malformed part object, but the corner tip below is still added in both cases.
				JSONArray jArray = new JSONArray(jsonExtra);
				// Parts are appended in array order after the tip view. The loop index m becomes
				// the part index in the download key, so several files in one message each keep
				// their own state.
				for (int m = 0; m < jArray.length(); m++) {
					JSONObject mObj = jArray.getJSONObject(m);
					// A part without a type matches none of the kinds below and is skipped.
					String type = "";
					if (mObj.has("type"))
						type = mObj.getString("type");

					// -------------------------------动态添加文件-----------------------------
					if (type.equals("file")) {
						addFileItem(mObj, anchor, position, wrapper, msgId, m);
					}

					// -------------------------------动态添加图片-----------------------------
					if (type.equals("image")) {
						// add view
						View v = inflater.inflate(R.layout.item_image, anchor,
								false);
						wrapper.addView(v);
						try {
							ImageView imageView = (ImageView) v
									.findViewById(R.id.img);
							ImageView image_gif = (ImageView) v
									.findViewById(R.id.imgGif);
							TextView img_title = (TextView) v
									.findViewById(R.id.img_title);
							TextView img_desc = (TextView) v
									.findViewById(R.id.img_desc);

							// type1 is always "image" here, because this block runs only for that
							// type. It is passed on so the click listener knows the kind.
							String type1 = null;
							String title1 = null;
							String desc = null;
							String burl = null;
							String imgtype = null;
							String imgurl = null;
							if (mObj.has("type"))
								type1 = mObj.getString("type");
							if (mObj.has("title"))
								title1 = mObj.getString("title");
							if (mObj.has("desc"))
								desc = mObj.getString("desc");
							if (mObj.has("burl"))
								burl = mObj.getString("burl");
							if (mObj.has("imgtype"))
								imgtype = mObj.getString("imgtype");
							// androidu wins over smallimgurl. If neither key is present, getString
							// throws, the exception is swallowed, and the image view stays empty
							// with no click handler.
							if (mObj.has("androidu"))
								imgurl = mObj.getString("androidu");
							else
								imgurl = mObj.getString("smallimgurl");

							// A network type of 2 switches to the android2g URL and 1 to the
							// android3g URL, but only when that key exists. Any other value keeps
							// the URL chosen above.
							int networkType = BitmapTools
									.getNetworkType(context);
							switch (networkType) {
							case 2:
								if (mObj.has("android2g"))
									imgurl = mObj.getString("android2g");
								break;
							case 1:
								if (mObj.has("android3g"))
									imgurl = mObj.getString("android3g");
								break;
							}

							imageLoader.displayImage((BaseActivity) context,
									imageView, imgurl, R.drawable.pic_old, "",
									true, 0);
							// "1".equals tolerates a missing imgtype, in which case the gif badge
							// stays hidden.
							if ("1".equals(imgtype)) {
								image_gif.setVisibility(View.VISIBLE);
							}
							if (title1 != null)
								img_title.setText(title1);
							else
								img_title.setVisibility(View.GONE);
							if (desc != null)
								img_desc.setText(desc);
							else
								img_desc.setVisibility(View.GONE);
							// A click handler is attached only when burl is present (see
							// setImageClick).
							setImageClick(imageView, burl, msgId, mObj, type1);
						} catch (JSONException e) {
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// -------------------------------动态添加视频-----------------------------
					if (type.equals("video")) {
						// add view
						View v = inflater.inflate(R.layout.item_image, anchor,
								false);
						// Video reuses the image layout. surl serves as both the thumbnail address
						// and the click target, and the imgVideo badge marks it as playable.
						wrapper.addView(v);
						ImageView image_video = (ImageView) v
								.findViewById(R.id.img);
						TextView image_video_play = (TextView) v
								.findViewById(R.id.imgVideo);
						TextView img_title = (TextView) v
								.findViewById(R.id.img_title);
						TextView img_desc = (TextView) v
								.findViewById(R.id.img_desc);

						try {
							String type1 = null;
							String title1 = null;
							String desc = null;
							String surl = null;

							if (mObj.has("type"))
								type1 = mObj.getString("type");
							if (mObj.has("title"))
								title1 = mObj.getString("title");
							if (mObj.has("desc"))
								desc = mObj.getString("desc");
							if (mObj.has("surl"))
								surl = mObj.getString("surl");

							imageLoader.displayImage((BaseActivity) context,
									image_video, surl, R.drawable.pic_old, "",
									true, 0);

							if (title1 != null)
								img_title.setText(title1);
							else
								img_title.setVisibility(View.GONE);
							if (desc != null)
								img_desc.setText(desc);
							else
								img_desc.setVisibility(View.GONE);

							setImageClick(image_video, surl, msgId, mObj, type1);
							image_video_play.setVisibility(View.VISIBLE);

						} catch (JSONException e) {
						} catch (Exception e) {
						}
					}

					// -------------------------------动态添加文本-----------------------------
					if (type.equals("text")) {
						// add view
						View v2 = inflater.inflate(R.layout.item_text, anchor,
								false);
						// A text part without content hides its text view instead of showing an
						// empty line.
						wrapper.addView(v2);
						TextView text_desc = (TextView) v2
								.findViewById(R.id.text_desc);

						try {
							String content = null;
							if (mObj.has("content"))
								content = mObj.getString("content");
							if (content != null)
								text_desc.setText(content);
							else
								text_desc.setVisibility(View.GONE);

						} catch (JSONException e) {
						} catch (Exception e) {

						}
					}
					// -------------------------------动态添加html-----------------------------
					if (type.equals("html")) {
						// add view
						View v3 = inflater.inflate(R.layout.item_html, anchor,
								false);
						wrapper.addView(v3);

						try {
							// content is required here. Without it getString throws and the html
							// part is left as an empty inflated view.
							String content = mObj.getString("content");
							WebView webView = (WebView) v3
									.findViewById(R.id.html_webview);

							WebSettings settings = webView.getSettings();
							// Single-column layout, cache-first loading and automatic images are
							// applied before the content is loaded, so the first render already
							// uses them.
							settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
							settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
							settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 设置缓存模式
							settings.setLoadsImagesAutomatically(true);

							webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
							webView.setOnTouchListener(new MoveTouchListener(this));
							// HTML is loaded from the string with a null base URL, so relative
							// links in it have no base to resolve against.
							webView.loadDataWithBaseURL(null, content,
									"text/html", "UTF-8", "");
							// The html_webview shows the content, so the layout's other msg_html
							// view is hidden.
							v3.findViewById(R.id.msg_html).setVisibility(View.GONE);
						} catch (JSONException e) {
						} catch (Exception e) {

						}
					}

					// -------------------------------动态添加url-----------------------------
					if (type.equals("url")) {
						View v4 = inflater.inflate(R.layout.item_url, anchor,
								false);
						wrapper.addView(v4);
						TextBox url_url = (TextBox) v4.findViewById(R.id.url_url);
						TextView url_title = (TextView) v4
								.findViewById(R.id.url_title);
						TextView url_desc = (TextView) v4
								.findViewById(R.id.url_desc);

						try {
							String url = null;
							String title1 = null;
							String desc = null;
							if (mObj.has("url"))
								url = mObj.getString("url");
							if (mObj.has("title"))
								title1 = mObj.getString("title");
							if (mObj.has("desc"))
								desc = mObj.getString("desc");

							// Each of url, title and desc is optional, and the view for any
							// missing one is hidden.
							if (url != null)
								url_url.setText(url);
							else
								url_url.setVisibility(View.GONE);
							if (title1 != null)
								url_title.setText(title1);
							else
								url_title.setVisibility(View.GONE);
							if (desc != null)
								url_desc.setText(desc);
							else
								url_desc.setVisibility(View.GONE);
						} catch (JSONException e) {
						} catch (Exception e) {

						}
					}
				}
			} catch (JSONException e) {
			} catch (Exception e) {
			}
			// The corner button is added after every part, so it is always the wrapper's last
			// child on this path.
			addCornerTip(item, view, anchor, position, wrapper);
		} else {
			// bindOldLayout returns the same row view it was given.
			view = bindOldLayout(item, view, anchor, position, wrapper);
		}

		return view;
	}

	/**
	 * Set to true by the first legacy row bound and never reset anywhere in this adapter.
	 */
	boolean useOldLayout = false;

	/**
	 * Appends the legacy layout to the wrapper and then looks views up from the whole row, which
	 * finds them inside the appended layout. extraContent is a single JSON object whose type
	 * selects which views are filled. Any JSON failure skips the remaining binding for that type
	 * but still adds the corner tip.
	 */
	private View bindOldLayout(MessageRecord item, View view, ViewGroup anchor,
			int position, LinearLayout wrapper) {

		View oldLayout = inflater.inflate(R.layout.item_old_layout, anchor,
				false);
		wrapper.addView(oldLayout);

		String ext = item.extraContent;
		String content = item.content;
		String ntid = item.msgId;
		useOldLayout = true;
		ImageView image = (ImageView) view.findViewById(R.id.img);
		TextBox tvImg = (TextBox) view.findViewById(R.id.tvImg);
		TextBox msg = (TextBox) view.findViewById(R.id.msg);
		WebView msg_html = (WebView) view.findViewById(R.id.msg_html);
		TextView image_video_play = (TextView) view
				.findViewById(R.id.imgVideo);
		ImageView image_gif = (ImageView) view.findViewById(R.id.imgGif);
		TextView open = (TextView) view.findViewById(R.id.openit);
		TextView file = (TextView) view.findViewById(R.id.fileicon);
		// Plain text content is shown only when it is non-null and non-empty.
		if (content != null && !content.equals("")) {
			msg.setText(content);
			msg.setVisibility(View.VISIBLE);
		}

		open.setVisibility(View.GONE);
		// An empty extraContent hides the image area entirely. Any other value, null included, is
		// parsed as a JSONObject, and a failure there is swallowed.
		if (!"".equals(ext)) {
			JSONObject json = null;
			try {
				json = new JSONObject(ext);
				// type is required. Each type branch reads its fields with getString, so a missing
				// field stops that branch at that point.
				String type = json.getString("type");

				// 判断是视频
				if (type.equals("video")) {
					String title = json.getString("title");
					String imgurl = json.getString("smallimgurl");
					String videoUrl = json.getString("video");
					if (!title.equals(""))
						tvImg.setText(title);
					imageLoader.displayImage((BaseActivity) context, image,
							imgurl, R.drawable.pic_old, "", true, 0);
					setImageClick(image, videoUrl, ntid, json, type);
					image_video_play.setVisibility(View.VISIBLE);
				}

				// 判断是商品
				if (type.equals("goods")) {
					String title = json.getString("title");
					String smimgurl = json.getString("smallimgurl");
					String url = json.getString("bigimgurl");
					String price = json.getString("price");
					// Goods show the title with a price line underneath, and clicking the image
					// opens the big image URL.
					tvImg.setText(title + "\n" + " 价格：￥" + " " + price);
					imageLoader.displayImage((BaseActivity) context, image,
							smimgurl, R.drawable.pic_old, "", true, 0);
					setImageClick(image, url, ntid, json, type);
				}

				// 判断是图片
				if (type.equals("image")) {
					String smimgurl = json.getString("smallimgurl");
					String url = json.getString("bigimgurl");
					String title = json.getString("title");
					if (!title.equals(""))
						tvImg.setText(title);
					else
						tvImg.setVisibility(View.GONE);

					imageLoader.displayImage((BaseActivity) context, image,
							smimgurl, R.drawable.pic_old, "", true, 0);
					String imgtype = json.getString("imgtype");
					if (imgtype.equals("1")) {
						image_gif.setVisibility(View.VISIBLE);
					}
					setImageClick(image, url, ntid, json, type);
				}

				// 判断是URL，则隐藏relImg
				if (type.equals("url")) {
					String title = json.getString("title");
					String url = json.getString("url");
					String description = json.getString("description");
					// The url type shows title, address and description as text and hides the
					// image area.
					tvImg.setText(title + "\n" + url + "\n" + description);
					View relImg = view.findViewById(R.id.relImg);
					relImg.setVisibility(View.GONE);
				}

				if (type.equals("html")) {
					String html = json.getString("content");
					msg_html.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
					view.findViewById(R.id.msg_html).setVisibility(View.VISIBLE);
				}

				// 判断是文件
				if (type.equals("file")) {
					open.setVisibility(View.VISIBLE);

					String filename = null;
					String aFileURL = null;
					String imgURL = null;
					String fileExtension = null;
					String md5 = null;
					String zip = null;
					String size = null;
					if (json.has("title"))
						filename = json.getString("title");
					if (json.has("url"))
						aFileURL = json.getString("url");
					if (json.has("cover"))
						imgURL = json.getString("cover");
					if (json.has("ext"))
						fileExtension = json.getString("ext");
					if (json.has("md5"))
						md5 = json.getString("md5");
					if (json.has("zip"))
						zip = json.getString("zip");
					if (json.has("size"))
						size = json.getString("size");

					// The file type shows name and size as text, reveals the open button and the
					// file icon, and wires a download or open listener below.
					tvImg.setText("文件名称: " + filename + "\n" + "文件大小: "
							+ size + "\n");

					boolean isDocument = false;
					boolean isFlash = false;
					String docs = "doc,docx,xls,xlsx,ppt,pptx,pps,odt,ods,odp,"
							+ "sxw,sxc,sxi,wpd,pdf,rtf,txt,html,csv,tsv";
					String[] docExtensions = docs.split(",");
					// isWebPage is a string flag that is "true" only for an extension of exactly
					// txt or html.
					String isWebPage = fileExtension.equals("txt")
							|| fileExtension.equals("html") ? "true" : "false";

					int file_icon = DeviceUtils
							.getFileIconRes(fileExtension);
					file.setBackgroundResource(file_icon);

					if (fileExtension.equals("flv")
							|| fileExtension.equals("f4v")) {
						isFlash = true;
					}

					file.setVisibility(View.VISIBLE);
					// The extension is lower-cased before comparing, so "PDF" counts as a
					// document. The flv, f4v, apk, mp3 and mp4 checks compare case as given.
					for (int p = 0; p < docExtensions.length; p++) {
						String fileExt = fileExtension.toLowerCase(Locale
								.getDefault());
						if (docExtensions[p].equals(fileExt)) {
							isDocument = true;
							break;
						}

					}

					// The cover is optional; without one the image view is hidden.
					if (imgURL == null || imgURL.length() == 0) {
						image.setVisibility(View.GONE);
					} else {
						if (imgURL != null && imgURL.length() > 0) {
							imageLoader.displayImage((BaseActivity) context,
									image, imgURL, R.drawable.pic_old, "", true,
									0);
						}
					}
					setImageClick(image, aFileURL, ntid, json, type);

					// Only the last path segment is kept, so "a/b/report.pdf" becomes "report.pdf"
					// and the local file lands directly in appBasePath.
					filename = localFileName(filename);
					File files = new File(BaseActivity.appBasePath,
							filename);
					// A downloaded file can exist either under its plain name or under msgId_name,
					// and either one counts as present.
					File file_zip = new File(BaseActivity.appBasePath, ntid + "_"
							+ filename);
					DownloadProgress downloadTask = downloadTasks.get(
							position + "&&" + 0 + "&&" + ntid);
					// While a download task exists, the button label is left as it is and the task
					// is handed to the listener.
					if (downloadTask == null) {
						// Labels for existing files: "install app" for apk, "play file" for mp3
						// and mp4, "open file" for anything else. A missing file gets "save file".
						if (files.exists() || file_zip.exists()) {
							if (fileExtension.equals("apk")) {
								open.setText("安装应用");
							} else if (fileExtension.equals("mp3")
									|| fileExtension.equals("mp4")) {
								open.setText("播放文件 ");
							} else {
								open.setText("打开文件 ");
							}
						} else {
							open.setText("保存文件");
						}
					}
					open.setOnClickListener(new FileItemClickListener(this,
							filename, ntid, isDocument, isFlash, isWebPage,
							aFileURL, fileExtension, downloadTask, open, md5, zip,
							position));
				}
			} catch (JSONException e) {
			} catch (Exception e) {

			}
		} else {
			View relImg = view.findViewById(R.id.relImg);
			relImg.setVisibility(View.GONE);
		}

		addCornerTip(item, view, anchor, position, wrapper);

		// tvImg becomes visible only if some branch above put non-blank text in it.
		String tiptext = tvImg.getText().toString().trim();
		if (tiptext.length() > 0) {
			tvImg.setVisibility(View.VISIBLE);
		}

		return view;
	}

	/**
	 * 创建ViewHolder
	 */
	private static ViewTag newViewHolder(View view, int position) {
		// The holder records the position and record the row was built for, which getView compares
		// before reusing the row.
		ViewTag holder = new ViewTag();
		holder.index = position;
		holder.anchor = view;
		return holder;
	}

	/**
	 * 启动查看界面
	 */
	static void startImageViewer(Context context, String bigImgUrl,
			String msgId, Class c) {
		// context must be an Activity. Every launch here uses request code 100, so results cannot
		// be told apart by that code.
		Intent intent = new Intent(context, c);
		Bundle bundle = new Bundle();
		bundle.putString("bigimgurl", bigImgUrl);
		bundle.putString("msgid", msgId);
		intent.putExtras(bundle);
		((Activity) context).startActivityForResult(intent, 100);
	}

	/**
	 * 设置图片点击事件
	 */
	private void setImageClick(ImageView imageview, String imgURL,
			String msgId, JSONObject json, String type) {
		// make click listener
		if (imgURL != null) {
			// Without a URL no listener is set. Because rows are always freshly inflated, such a
			// view has no click handler at all.
			imageview.setOnClickListener(new MainItemClickListener(this, type,
					json, imgURL, msgId));
		}
	}

	/**
	 * 打开文件，没有可用的应用时改用内置界面
	 */
	static void openFile(MainListAdapter adapter, File file,
			boolean isDocument, boolean isFlash, String isWebPage,
			String fileUrl, String fileExtension) {
		// First tries the system ACTION_VIEW for the local file with the MIME type from
		// DeviceUtils. Documents flagged as web pages go straight to the in-app Openit viewer with
		// the local path. Only when no activity handles the intent do the fallbacks below run.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		String mimeType = DeviceUtils.getMimeType(file);
		intent.setDataAndType(Uri.fromFile(file), mimeType);
		try {
			if (isDocument && isWebPage == "true") {
				Intent openIntent = new Intent(adapter.context, Openit.class);
				Bundle bundle = new Bundle();
				bundle.putString("fileAdd", file.getPath());
				bundle.putString("istxt", isWebPage);
				bundle.putString("isflv", "false");
				openIntent.putExtras(bundle);
				((Activity) adapter.context).startActivityForResult(openIntent, 100);
				return;
			}
			adapter.context.startActivity(intent);
			return;
		} catch (ActivityNotFoundException e) {
		}

		// Fallback order: documents and flv/f4v go to Openit with the resolved remote address, mp4
		// goes to VideoPlayer with the local file URI, and anything else shows a toast asking the
		// user to install a suitable app.
		if (isDocument) {
			Intent openIntent = new Intent(adapter.context, Openit.class);
			Bundle bundle = new Bundle();
			// The fallback viewer gets the web address the file url resolves to (its redirect
			// target), not the file passed in.
			bundle.putString("fileAdd",
					ApiClient.resolveRedirect(adapter.context, fileUrl));
			bundle.putString("istxt", isWebPage);
			bundle.putString("isflv", "false");
			openIntent.putExtras(bundle);
			((Activity) adapter.context).startActivityForResult(openIntent, 100);
		} else if (isFlash) {
			Intent openIntent = new Intent(adapter.context, Openit.class);
			Bundle bundle = new Bundle();
			bundle.putString("fileAdd",
					ApiClient.resolveRedirect(adapter.context, fileUrl));
			bundle.putString("istxt", "istxt");
			bundle.putString("isflv", "true");
			openIntent.putExtras(bundle);
			((Activity) adapter.context).startActivityForResult(openIntent, 100);
		} else if (fileExtension.equals("mp4")) {
			Intent playIntent = new Intent(adapter.context, VideoPlayer.class);
			Bundle bundle = new Bundle();
			// Unlike the document and flash cases, the mp4 fallback plays the local file, not the
			// remote URL.
			bundle.putString("fileAdd", Uri.fromFile(file).toString());
			playIntent.putExtras(bundle);
			((Activity) adapter.context).startActivityForResult(playIntent, 100);
		} else {
			DeviceUtils.showToast("抱歉，您需要安装打开该文档的应用 ",
					adapter.context);
		}
	}

	/**
	 * 创建文件列表项
	 */
	private void addFileItem(JSONObject json, ViewGroup anchor, int position,
			LinearLayout wrapper, String ntid, int index) {
		// add view
		View v = inflater.inflate(R.layout.item_file, anchor, false);
		wrapper.addView(v);
		TextView icon = (TextView) v.findViewById(R.id.file_icon);
		TextView filename_txt = (TextView) v.findViewById(R.id.file_title);
		TextView file_size = (TextView) v.findViewById(R.id.file_size);
		RelativeLayout fileview = (RelativeLayout) v.findViewById(R.id.file);

		try {
			String filename = null;
			String aFileURL = null;
			String fileExtension = null;
			String md5 = null;
			String zip = null;

			if (json.has("title"))
				filename = json.getString("title");
			if (json.has("url"))
				aFileURL = json.getString("url");
			if (json.has("ext"))
				fileExtension = json.getString("ext");
			if (json.has("md5"))
				md5 = json.getString("md5");
			if (json.has("zip"))
				zip = json.getString("zip");

			// title is optional; a missing title sets null text. The extension, however, is
			// required, since the string checks below throw without it and the whole part is left
			// unbound.
			filename_txt.setText(filename);

			boolean isFlash = false;
			String docs = "doc,docx,xls,xlsx,ppt,pptx,pps,odt,ods,odp,"
					+ "sxw,sxc,sxi,wpd,pdf,rtf,txt,html,csv,tsv";
			String[] docExtensions = docs.split(",");
			String isWebPage = fileExtension.equals("txt")
					|| fileExtension.equals("html") ? "true" : "false";

			int file_icon = DeviceUtils
					.getFileIconRes(fileExtension);
			icon.setBackgroundResource(file_icon);

			if (fileExtension.equals("flv") || fileExtension.equals("f4v")) {
				isFlash = true;
			}

			for (int p = 0; p < docExtensions.length; p++) {
				String fileExt = fileExtension.toLowerCase(Locale.getDefault());
				if (docExtensions[p].equals(fileExt)) {
					break;
				}

			}

			filename = localFileName(filename);
			// The same two local candidates as in the legacy path: the plain name or msgId_name,
			// both in appBasePath.
			File file = new File(BaseActivity.appBasePath, filename);
			File file_zip = new File(BaseActivity.appBasePath, ntid + "_"
					+ filename);
			// Example key: the row at position 2, part index 1, msgId "abc" gives "2&&1&&abc".
			DownloadProgress downloadTask = downloadTasks.get(position
					+ "&&" + index + "&&" + ntid);
			if (downloadTask == null) {
				if (file.exists() || file_zip.exists()) {
					if (fileExtension.equals("apk")) {
						file_size.setText("安装应用");
					} else if (fileExtension.equals("mp3")
							|| fileExtension.equals("mp4")) {
						file_size.setText("播放文件 ");
					} else {
						file_size.setText("打开文件 ");
					}
				} else {
					file_size.setText("保存文件");
				}
			}

			// The listener gets file_size so it can update the label as a download progresses or
			// finishes.
			fileview.setOnClickListener(new DownloadClickListener(this,
					filename, ntid, isFlash, isWebPage, aFileURL,
					fileExtension, downloadTask, md5, zip, position, index, file_size));
		} catch (JSONException e) {
		} catch (Exception e) {
		}
	}
	
	/**
	 * 取文件名的最后一段，作为本地文件名
	 */
	private static String localFileName(String name) {
		// A null name stays null instead of failing, which is the case when a part has no title.
		if (name == null)
			return null;
		return new File(name).getName();
	}

	/**
	 * 创建界面右上角点击
	 */
	private void addCornerTip(final MessageRecord item, final View view, ViewGroup anchor, int position, LinearLayout wrapper) {
    	// Adds a corner button whose share text is a prompt followed by reserved1. The listener
    	// also receives the row's position and view.
    	View v = inflater.inflate(R.layout.item_corner, anchor, false);
		wrapper.addView(v);
		ImageView image_corner = (ImageView) v.findViewById(R.id.corner);
		String shareText = "\n点击下面的链接查看内容：\n" + item.reserved1;
		String msgId = item.msgId;
		image_corner.setOnClickListener(new ItemActionClickListener(this, msgId, shareText, position, view));
	}

	/**
	 * Only swaps the list reference; it does not call notifyDataSetChanged, so the caller must do
	 * that for the list to refresh.
	 */
	public final void setItems(ArrayList<MessageRecord> data) {
		items = data;
	}

	public final void setListener(ItemActionListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row in that state.
		return (items == null) ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so a record's id changes when an earlier record self-destructs.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Every row uses the same view type, so any recycled row can be offered to getView.
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup anchor) {
		if (items == null)
			return null;
		// position must be within items, which holds as long as getCount reflects the current
		// list.
		MessageRecord item = items.get(position);
		if (convertView == null) {
			convertView = newItemView(item, position, anchor);
			ViewTag holder = newViewHolder(convertView, position);
			holder.record = item;
			// The holder is kept under a fixed resource id; View.setTag(int, Object) refuses keys
			// that are not application resource ids.
			convertView.setTag(R.id.wrapper, holder);
		} else {
			ViewTag holder = (ViewTag) convertView
					.getTag(R.id.wrapper);
			// A recycled row is reused only if it was built for this same position and record (a
			// self-destructed row shifts the later records up); otherwise the whole row is rebuilt,
			// because each row's child views depend on its own record and are appended, not rebound.
			if (holder.index != position || holder.record != item) {
				convertView = newItemView(item, position, anchor);
				holder = newViewHolder(convertView, position);
				holder.record = item;
				convertView.setTag(R.id.wrapper, holder);
			} else {
				// The stored anchor is the row view itself, so the recycled view is returned
				// unchanged.
				convertView = holder.anchor;
			}
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// A single view type, which matches getItemViewType above.
		return super.getViewTypeCount();
	}
}
