/*
 * Collects the data for one chart (name, place, date, local time, time zone, longitude and
 * latitude) and returns it to the caller as extras on the launching intent. onCreate fills the
 * fields from that intent in edit mode, or from the device clock and, when enabled, the last known
 * location. The atlas button starts a place lookup whose coordinates and zone ID are parsed in
 * onActivityResult. Zone, longitude and latitude are kept as signed minutes, with west and north
 * positive and east and south negative. Each is split into absolute degree (or hour) and minute
 * parts plus a direction button. OK runs checkVals and writes the extras only if every check
 * passes.
 */
package com.torrinia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class chartform extends AppCompatActivity {

	private String dname = "";
	private String dplace = "";

	/**
	 * Views bound in onCreate and shared with setNow, setTimeZone, setLocationCoords, checkVals
	 * and the callbacks; setNow needs the date, time, month, zone and DST views bound before it
	 * runs.
	 */
	private static EditText dytxt;
	private static EditText yrtxt;
	private static EditText hrtxt;
	private static EditText mntxt;
	private static EditText lndgtxt;
	private static EditText lnmntxt;
	private static EditText ltdgtxt;
	private static EditText ltmntxt;
	private static EditText nmtxt;
	private static EditText pltxt;
	private static Button lnebt;
	private static Button ltsbt;
	private static Button zebt;
	private static EditText zhtxt;
	private static EditText zmtxt;
	private static TextView dsttxt;
	private static Spinner monsp;

	protected Location mLastLocation;
	private FusedLocationProviderClient mFusedLocationClient;

	private int toMin = 16666;

	/**
	 * Working copies of the form: dmon is 1-based, dzone, dlon and dlat are signed total minutes,
	 * the dz*, *dg and *mn fields hold their absolute hour or degree and minute parts, and dzwest,
	 * dlonwest and dlatnorth hold the sign as 1 or -1.
	 */
	private int dmon;
	private int dday;
	private int dyear;
	private int dhour;
	private int dmin;
	private int dzone;
	private int dlon;
	private int dlat;
	private int dzhour;
	private int dzmin;
	private int dzwest;
	private int dlondg;
	private int dlatdg;
	private int dlonmn;
	private int dlatmn;
	private int dlonwest;
	private int dlatnorth;

	/**
	 * Copied from the gpsOn extra; decides in setNow whether the last known location is requested.
	 */
	private boolean useGPS = false;

	private boolean gpsOn = false;
	private double gpsLon;
	private double gpsLat;

	private static Intent mapi;

	private static Button atlasbt;
	private Intent iatlas;
	private String atlaspath = null;
	/**
	 * Country last picked in the atlas; taken from the atlascntry extra, handed to the atlas and
	 * returned again on OK.
	 */
	private String defcntry = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.chartformv);

		mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

		monsp = findViewById(R.id.BscMonSpn);
		ArrayAdapter<CharSequence> dmlarray = ArrayAdapter.createFromResource(this, R.array.months, android.R.layout.simple_spinner_item);
		dmlarray.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		monsp.setAdapter(dmlarray);
		if (dmon == 0)
			dmon = 1;
		monsp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Stores the 0-based position; checkVals overwrites dmon with the position + 1
				// before OK uses it.
				dmon = pos;
			}

			public void onNothingSelected(AdapterView<?> parent) {
				// do nothing
			}
		});

		dytxt = findViewById(R.id.BscDayEdit);
		yrtxt = findViewById(R.id.BscYearEdit);
		hrtxt = findViewById(R.id.BscHrEdit);
		mntxt = findViewById(R.id.BscMnEdit);
		zebt = findViewById(R.id.BscZonePlBt);
		zhtxt = findViewById(R.id.BscZoneHrEdit);
		zmtxt = findViewById(R.id.BscZoneMnEdit);

		dsttxt = findViewById(R.id.dsttxt);
		dsttxt.setText("ST");

		// Read before the new-chart branch, so setNow sees the location setting and coordinates.
		gpsOn = getIntent().getBooleanExtra("gpsOn", false);
		useGPS = gpsOn;
		gpsLon = getIntent().getDoubleExtra("gpsLon", 0);
		gpsLat = getIntent().getDoubleExtra("gpsLat", 0);

		boolean dEdit = getIntent().getBooleanExtra("edit", true);

		if (dEdit) {
			setTitle("Edit Chart Data");
			dname = getIntent().getStringExtra("name");
			dplace = getIntent().getStringExtra("place");
			atlaspath = getIntent().getStringExtra("atlaspath");
			// The incoming month is treated as 1-based, hence the spinner selection at dmon - 1.
			dmon = getIntent().getIntExtra("mon", 1);
			monsp.setSelection(dmon - 1);
			dday = getIntent().getIntExtra("day", 1);
			dyear = getIntent().getIntExtra("year", 2009);
			dhour = getIntent().getIntExtra("hour", 0);
			dmin = getIntent().getIntExtra("min", 0);
			dzone = getIntent().getIntExtra("zone", 0);
			// Splits the signed zone minutes into sign and absolute hours and minutes, e.g. -330
			// gives dzwest -1, 5 h and 30 min, shown as E 5:30.
			if (dzone < 0)
				dzwest = -1;
			else
				dzwest = 1;
			int absZone = Math.abs(dzone);
			dzhour = absZone / 60;
			dzmin = absZone - dzhour * 60;
			dlon = getIntent().getIntExtra("lon", 0);
			// Same split for longitude, e.g. 7101 gives 118°21' W.
			if (dlon < 0)
				dlonwest = -1;
			else
				dlonwest = 1;
			int absLon = Math.abs(dlon);
			dlondg = absLon / 60;
			dlonmn = absLon - dlondg * 60;
			dlat = getIntent().getIntExtra("lat", 0);
			if (dlat < 0)
				dlatnorth = -1;
			else
				dlatnorth = 1;
			int absLat = Math.abs(dlat);
			dlatdg = absLat / 60;
			dlatmn = absLat - dlatdg * 60;
		} else {
			setTitle("Enter Chart Data");
			setNow();
		}

		defcntry = getIntent().getStringExtra("atlascntry");

		nmtxt = findViewById(R.id.BscNameEdit);
		nmtxt.setText(dname);
		dytxt.setText(String.valueOf(dday));
		yrtxt.setText(String.valueOf(dyear));
		hrtxt.setText(String.valueOf(dhour));
		mntxt.setText(String.format("%02d", dmin));

		// Only the east case overrides the button's layout text; for a new chart dzwest is still 0
		// here, so the text set by setNow stays.
		if (dzwest == -1)
			zebt.setText("E");
		zebt.setOnClickListener(view -> {
			if (zebt.getText().toString().equals("E"))
				zebt.setText("W");
			else
				zebt.setText("E");
		});
		zhtxt.setText(String.format("%d", dzhour));
		zmtxt.setText(String.format("%02d", dzmin));

		pltxt = findViewById(R.id.BscPlaceEdit);
		pltxt.setText(dplace);

		atlasbt = findViewById(R.id.atlasbtn);

		atlasbt.setOnClickListener(view -> {
			iatlas = new Intent(chartform.this, atlas_activity.class);
			// Request code 0 is the one onActivityResult matches to read the chosen place.
			if (!defcntry.isEmpty()) {
				iatlas.putExtra("atlascntry", defcntry);
			}
			startActivityForResult(iatlas, 0);

		});

		lndgtxt = findViewById(R.id.BscLonDgEdit);
		lndgtxt.setText(String.valueOf(dlondg));
		lnebt = findViewById(R.id.BscLonDirBt);
		if (dlonwest == -1)
			lnebt.setText("E");
		lnebt.setOnClickListener(view -> {
			if (lnebt.getText().toString().equals("E"))
				lnebt.setText("W");
			else
				lnebt.setText("E");
		});

		ltsbt = findViewById(R.id.BscLatDirBt);
		if (dlatnorth == -1)
			ltsbt.setText("S");
		ltsbt.setOnClickListener(view -> {
			if (ltsbt.getText().toString().equals("S"))
				ltsbt.setText("N");
			else
				ltsbt.setText("S");
			// Flips with the button, but OK takes the latitude sign from the button text, not from
			// this field.
			dlatnorth = -dlatnorth;
		});

		lnmntxt = findViewById(R.id.BscLonMnEdit);
		lnmntxt.setText(String.format("%02d", dlonmn));

		ltdgtxt = findViewById(R.id.BscLatDgEdit);
		ltdgtxt.setText(String.valueOf(dlatdg));
		ltmntxt = findViewById(R.id.BscLatMnEdit);
		ltmntxt.setText(String.format("%02d", dlatmn));

		Button okbt = findViewById(R.id.BscOKBt);
		okbt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				if (checkVals()) {

					getIntent().putExtra("name", nmtxt.getText().toString());
					getIntent().putExtra("place", pltxt.getText().toString());
					// checkVals has set dmon to the 1-based spinner month, so the month is
					// returned 0-based (January = 0).
					getIntent().putExtra("mon", dmon - 1);
					getIntent().putExtra("day", dday);
					getIntent().putExtra("year", dyear);
					getIntent().putExtra("hour", dhour);
					getIntent().putExtra("min", dmin);
					// Signed minutes are rebuilt from the validated parts and the button text,
					// e.g. E 5 h 30 gives -330; longitude and latitude follow, with E and S
					// negative.
					dzone = dzmin + dzhour * 60;
					if (zebt.getText().toString().equals("E"))
						dzone = -dzone;
					getIntent().putExtra("zone", dzone);
					dlon = dlonmn + dlondg * 60;
					if (lnebt.getText().toString().equals("E"))
						dlon = -dlon;
					getIntent().putExtra("lon", dlon);
					dlat = dlatmn + dlatdg * 60;
					if (ltsbt.getText().toString().equals("S"))
						dlat = -dlat;
					getIntent().putExtra("lat", dlat);
					getIntent().putExtra("atlascntry", defcntry);

					// The launching intent itself, now carrying the edited extras, is the result.
					setResult(RESULT_OK, getIntent());
					finish();
				} //if
			} //onClick
		});

		Button nowbt = findViewById(R.id.BscNowBt);
		nowbt.setOnClickListener(view -> {
			setNow();
		});

		Button cbt = findViewById(R.id.BscCanBt);
		cbt.setOnClickListener(view -> {
			setResult(RESULT_CANCELED, getIntent());
			finish();
		});

	} //oncreate

	void testscan() {
		String ATestString = "118W21";
		String[] temp;

		// temp[0] 118   temp[1] 21
		temp = ATestString.split("W");

	}//testscan

	/**
	 * Fills date and time from the device clock and derives dzone in west-positive minutes from
	 * the zone and DST offsets. For UTC+2 with DST this gives (3600000 + 3600000) / 3600000 = 2.0
	 * h, so dzone = -120, shown as E 2:00 with DT. With useGPS and coarse-location permission,
	 * getLastLocation then sets place, coordinates and zone. Without GPS, the zone fields are
	 * filled here, and the zone drops to 0 when the passed gpsLon and gpsLat sum to zero.
	 */
	private void setNow() // also called from onCreate
	{
		///date & time**********************************************************

		Calendar calendar = Calendar.getInstance();
		dyear = calendar.get(Calendar.YEAR);

		dmon = calendar.get(Calendar.MONTH) + 1;
		dday = calendar.get(Calendar.DAY_OF_MONTH);
		dhour = calendar.get(Calendar.HOUR_OF_DAY);
		dmin = calendar.get(Calendar.MINUTE);
		monsp.setSelection(dmon - 1); // 0-11
		int zo = calendar.get(Calendar.ZONE_OFFSET);
		int dso = calendar.get(Calendar.DST_OFFSET);
		double zofs = (zo + dso) / 3600000.0;  //millisec
		if (calendar.get(Calendar.DST_OFFSET) != 0) // 0 false (inSummerTime)
			dsttxt.setText("DT");
		dzone = (int) (zofs * -1.0 * 60.0);
		dytxt.setText(String.valueOf(dday));
		yrtxt.setText(String.valueOf(dyear));
		hrtxt.setText(String.valueOf(dhour));
		mntxt.setText(String.format("%02d", dmin));

		if (useGPS) {
			if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				getLastLocation();
			}
		} else {
			if ((gpsLon + gpsLat) == 0.0) {
				dzone = 0;
			}
			dzhour = Math.abs(dzone) / 60;
			dzmin = Math.abs(dzone) - dzhour * 60;
			zhtxt.setText(String.valueOf(dzhour));
			zmtxt.setText(String.format("%02d", dzmin));
			// A zero zone is always labelled standard time, even if the device clock is in DST.
			if(dzone==0){
				dsttxt.setText("ST");

			}
			if (dzone < 0) {
				zebt.setText("E");
			} else {
				zebt.setText("W");
			}
		}

	} //setNow

	// get Lat & Lon in minutes  //  & TimeZone
	private void getLastLocation() {
		mFusedLocationClient.getLastLocation().addOnCompleteListener(this, new OnCompleteListener<Location>() {
			@Override
			public void onComplete(Task<Location> task) {
				if (task.isSuccessful() && task.getResult() != null) {
					mLastLocation = task.getResult();
					// Degrees become minutes rounded half up on the absolute value, then east
					// (positive degrees) is negated: 13.4° E gives 804, stored as -804 and shown
					// as 13°24' E.
					double lon = 60 * mLastLocation.getLongitude();
					dlon = (int) (Math.abs(lon) + 0.5);
					if (lon > 0)
						dlon = dlon * -1;
					double lat = 60 * mLastLocation.getLatitude();
					// South (negative degrees) stays negative.
					dlat = (int) (Math.abs(lat) + 0.5);
					if (lat < 0)
						dlat = dlat * -1;
					dplace = "Last Know Location";
				} else {
					// No location: warn, name a placeholder place and zero the zone;
					// setLocationCoords then shows whatever dlon and dlat already hold.
					Toast.makeText(chartform.this, R.string.nolocstr, Toast.LENGTH_LONG).show();
					dplace = "Gulf of Guinea"; //give him some zeroes
					dzone = 0;
				}
				pltxt.setText(dplace);
				setLocationCoords();

				// time zone here-----------------
				if (dzone != 0) {
					// The zone ID comes from the default Calendar, i.e. the device zone, and
					// setTimeZone works out its offset for the form's date and time; skipped when
					// dzone is 0.
					Calendar dtc = Calendar.getInstance();
					dtc.set(dyear, dmon, dday, dhour, dmin);
					String utzone = dtc.getTimeZone().getID();
					setTimeZone(utzone);
				}

			}//onComplete
		});
	}

	/**
	 * Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
	 */
	private boolean isleap(int year) {
		if (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) {
			return true;
		}
		return false;
	}

	/**
	 * Splits the signed minutes in dlon and dlat into sign, degrees and minutes and shows them,
	 * e.g. dlat -2043 gives 34°03' S; callers set dlon and dlat first.
	 */
	private void setLocationCoords() {
		dlonwest = 1;
		if (dlon < 0)
			dlonwest = -1;
		dlatnorth = 1;
		if (dlat < 0)
			dlatnorth = -1;

		int absLon = Math.abs(dlon);
		int absLat = Math.abs(dlat);
		dlondg = absLon / 60;
		dlonmn = absLon - dlondg * 60;
		dlatdg = absLat / 60;
		dlatmn = absLat - dlatdg * 60;
		lndgtxt.setText(String.valueOf(dlondg));
		ltdgtxt.setText(String.valueOf(dlatdg));
		lnmntxt.setText(String.format("%02d", dlonmn));
		ltmntxt.setText(String.format("%02d", dlatmn));
		if (dlonwest == -1)
			lnebt.setText("E");
		else
			lnebt.setText("W");

		if (dlatnorth == -1)
			ltsbt.setText("S");
		else
			ltsbt.setText("N");

	} //setLocationCoords

	void setTimeZone(String utzone) // called from getLastLocation and onActivityResult
	{

		// TimeZone.getTimeZone falls back to GMT for an ID it does not know, which yields an
		// offset of 0.
		TimeZone tz = TimeZone.getTimeZone(utzone);
		// The offset needs the form's date and time; with one of them blank it is not set.
		if (dytxt.length() == 0 || yrtxt.length() == 0 || hrtxt.length() == 0 || mntxt.length() == 0) {
			errMsg(R.string.blankerr);
			return;
		}
		// !!! only values from the form
		int hh = Integer.parseInt(hrtxt.getText().toString());
		int mn = Integer.parseInt(mntxt.getText().toString());
		int yy = Integer.parseInt(yrtxt.getText().toString());
		// Spinner position is 0-11, so +1 gives the calendar month used below.
		int mm = monsp.getSelectedItemPosition() + 1;
		int dd = Integer.parseInt(dytxt.getText().toString());

		Calendar calendar = Calendar.getInstance();
		calendar.set(yy, mm - 1, dd, hh, mn);
		int dayofweek = calendar.get(Calendar.DAY_OF_WEEK);
		Log.i("Date", "day " + dayofweek);
		// Milliseconds since midnight, as getOffset expects, e.g. 14:30 gives 870 × 60000 =
		// 52200000.
		int hhmmMS = (hh * 60 + mn) * 60000;

		// getOffset returns the raw plus daylight offset in ms, east positive; in minutes,
		// America/Los_Angeles in July gives -25200000 / 60000 = -420, shown as W 07 00.
		int offs = tz.getOffset(GregorianCalendar.AD, yy, mm - 1, dd, dayofweek, hhmmMS);
		offs = offs / 60000; //milli sec

		// A stored position whose longitude and latitude minutes sum to zero forces a zero zone.
		if (dlon + dlat == 0)
			offs = 0;

		// Only the fields change here, not dzone; OK rebuilds the west-positive zone from them via
		// checkVals and the button text.
		if (offs < 0)
			zebt.setText("W");
		else
			zebt.setText("E");

		zhtxt.setText(String.format("%02d", Math.abs(offs) / 60));
		zmtxt.setText(String.format("%02d", Math.abs(offs) % 60));

		// summer time
		Date date;

		// Non-lenient parsing rejects impossible dates such as 31.04; date then stays null and the
		// label shows ST.
		SimpleDateFormat simpleDate = new SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.US);
		simpleDate.setLenient(false);
		date = null;
		try {
			String dateStr = String.format("%02d.%02d.%4d, %02d:%02d", dd, mm, yy, hh, mn);
			date = simpleDate.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		boolean inSummerTime = date != null && tz.inDaylightTime(date); //inDaylightTime Summertime or not?
		if (inSummerTime)
			dsttxt.setText("DT");
		else
			dsttxt.setText("ST");

	} //setTimeZone

	/**
	 * Shows the message in a dialog whose neutral OK button only dismisses it; this overload takes
	 * text, the one below a string resource id.
	 */
	private void errMsg(String errstr) {
		new AlertDialog.Builder(this).setMessage(errstr)
				.setNeutralButton(R.string.okstr, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				}).show();
	}

	private void errMsg(int errid) {
		new AlertDialog.Builder(this).setMessage(errid)
				.setNeutralButton(R.string.okstr, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				}).show();

	}

	/**
	 * True when any of the ten numeric fields is empty; name and place may stay blank.
	 */
	private boolean blankFields() {
		if (dytxt.length() == 0)
			return true;
		if (yrtxt.length() == 0)
			return true;
		if (hrtxt.length() == 0)
			return true;
		if (mntxt.length() == 0)
			return true;
		if (zhtxt.length() == 0)
			return true;
		if (zmtxt.length() == 0)
			return true;
		if (lndgtxt.length() == 0)
			return true;
		if (lnmntxt.length() == 0)
			return true;
		if (ltdgtxt.length() == 0)
			return true;
		if (ltmntxt.length() == 0)
			return true;
		return false;
	} //blankFields

	/**
	 * Checks in a fixed order and reports only the first failure. The order is: blanks, year
	 * 1600-2400, February (29 only in leap years, so 29.02.1900 fails), 30-day months, day 1-31,
	 * hour 0-23, minute 0-59, zone hours 0-12, zone minutes, longitude 0-179°, latitude 0-89°, and
	 * their minutes 0-59. Parsed values are copied into the d* fields only when all pass, so a
	 * failure leaves them as they were.
	 */
	private boolean checkVals()
	{
		int mo = monsp.getSelectedItemPosition() + 1;
		int dy, yr, hr, mn, zhr, zmn, lodg, lomn, ladg, lamn;

		// blank fields check
		if (blankFields()) {
			errMsg(R.string.blankerr);
			return false;
		}

		dy = Integer.valueOf(dytxt.getText().toString());
		yr = Integer.valueOf(yrtxt.getText().toString());
		if (yr < 1600 || yr > 2400) {

			errMsg(R.string.yearerr);
			return false;
		}
		if (mo == 2) {
			if (dy > 29) {
				errMsg(R.string.feberr);
				return false;
			} else if (dy > 28 && !isleap(yr)) {
				errMsg(R.string.feberr);
				return false;
			}
		} //if month == febr

		if (mo == 4 || mo == 6 || mo == 9 || mo == 11)
			if (dy > 30) {
				errMsg(R.string.dayerr);
				return false;
			}
		if (dy < 1 || dy > 31) {
			errMsg(R.string.daybaderr);
			return false;
		}
		hr = Integer.valueOf(hrtxt.getText().toString());
		mn = Integer.valueOf(mntxt.getText().toString());
		if (hr < 0 || hr > 23) {
			errMsg(R.string.hourerr);
			return false;
		}
		if (mn < 0 || mn > 59) {
			errMsg(R.string.minerr);
			return false;
		}
		zhr = Integer.valueOf(zhtxt.getText().toString());
		zmn = Integer.valueOf(zmtxt.getText().toString());
		if (zhr < 0 || zhr > 12) {
			errMsg(R.string.zhourerr);
			return false;
		}
		if (zmn < 0 || zmn > 59) {
			errMsg(R.string.zminerr);
			return false;
		}
		lodg = Integer.valueOf(lndgtxt.getText().toString());
		lomn = Integer.valueOf(lnmntxt.getText().toString());
		if (lodg < 0 || lodg > 179) {
			errMsg(R.string.lndgerr);
			return false;
		}
		if (lomn < 0 || lomn > 59) {
			errMsg(R.string.lnmnerr);
			return false;
		}
		ladg = Integer.valueOf(ltdgtxt.getText().toString());
		lamn = Integer.valueOf(ltmntxt.getText().toString());
		if (ladg < 0 || ladg > 89) {
			errMsg(R.string.ltdgerr);
			return false;
		}
		if (lamn < 0 || lamn > 59) {
			errMsg(R.string.ltmnerr);
			return false;
		}
		dmon = mo;
		dday = dy;
		dyear = yr;
		dhour = hr;
		dmin = mn;
		dzhour = zhr;
		dzmin = zmn;
		dlondg = lodg;
		dlonmn = lomn;
		dlatdg = ladg;
		dlatmn = lamn;
		return true;
	} //checkvals

	///get place & time zone
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The place extra is tab-separated: name, longitude, latitude and zone ID in that order.
		if (resultCode == RESULT_OK && requestCode == 0) {
			String sstr = data.getStringExtra("place");
			String str[] = sstr.split("\t");

			defcntry = data.getStringExtra("country");
			dplace = str[0] + ", " + defcntry;

			if (dplace.length() > 23)
				dplace = dplace.substring(0, 23);
			pltxt.setText(dplace);

			// Longitude text such as 118W21 splits on its direction letter: 118 × 60 + 21 = 7101,
			// kept for W and negated for E.
			String pat = str[1].contains("W") ? "W" : "E";
			String[] lonstrs = str[1].split(pat);
			int x = Integer.valueOf(lonstrs[0]) * 60;
			dlon = x + Integer.valueOf(lonstrs[1]);
			if (pat.equals("E")) dlon = -dlon;

			// Latitude likewise, e.g. 34N03 gives 34 × 60 + 3 = 2043, negated for S.
			pat = str[2].contains("S") ? "S" : "N";
			String[] latstrs = str[2].split(pat);
			x = Integer.valueOf(latstrs[0]) * 60;
			dlat = x + Integer.valueOf(latstrs[1]);
			if (pat.equals("S")) dlat = -dlat;

			setLocationCoords();

			// time zone -----------------
			String utzone = str[3].replace("\n", "");
			setTimeZone(utzone);

		}

	} //onactivityresult

} //class chartform
