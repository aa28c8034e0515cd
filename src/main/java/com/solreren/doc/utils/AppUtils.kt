/*
 * Collects stateless helpers used across the app: text casing and validation, number abbreviation
 * and currency formatting, date parsing with age and experience text, theme lookups, share and
 * feedback intents, contact lookup and device calendar events. Many helpers catch their own
 * exceptions and return an empty string, the input, null or a default instead of throwing. The
 * share and dynamic-link helpers read the signed-in user as JSON from Pref under LOGIN_DATA, and
 * the dynamic-link helper writes its result back to Pref. The calendar helpers share one persisted
 * list that maps appointments to events, stored in FastSave under APPOINTMENT_CALENDAR_EVENT.
 * setUpCalendarEvent adds to it and deleteCalendarEvent reads and trims it, so only events created
 * through setUpCalendarEvent can later be deleted by appointment.
 */
package com.solreren.doc.utils

import android.app.Activity
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.provider.CalendarContract
import android.provider.ContactsContract.CommonDataKinds
import android.util.TypedValue
import android.widget.Toast

import com.appizona.yehiahd.fastsave.FastSave
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.iosParameters
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.common.AppointmentCalendarEventModel
import com.solreren.doc.data.network.models.common.CalendarEventData
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.quickteller.RecentTransactionModel
import com.solreren.doc.data.network.models.quickteller.ServiceProviderData

import java.io.File
import java.io.IOException
import java.nio.charset.Charset
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

import kotlin.math.log10

import org.joda.time.DateTime
import org.joda.time.Years

/**
 * Singleton holder, so every helper is called as AppUtils.name without an instance and keeps no
 * per-call state beyond the constants below.
 */
object AppUtils {

    /**
     * The Z is quoted as a literal, so the zone is not read from the text; getDate sets the parser
     * to UTC to interpret it.
     */
    const val TIMESTAMP = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    /**
     * Parse format for UTC timestamps taken by getMobileTimeStampFromUTC.
     */
    const val DB_DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"
    const val DB_DEFAULT_DATE_ONLY_FORMAT = "yyyy-MM-dd"

    val EMAIL_ADDRESS_PATTERN: Pattern = Pattern.compile(
        "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}("
                + "\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+"
    )

    /**
     * Builds, shows and returns a non-cancellable wait dialog; the caller owns it and must dismiss
     * it, since neither back nor outside taps close it.
     */
    fun showLoadingDialogue(ctx: Context, stat: Boolean): ProgressDialog {
        val dialog = ProgressDialog(ctx)
        dialog.setMessage("Please wait...")
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        return dialog
    }

    fun checkEmail(email: String): Boolean {
        // matches() needs the whole string to fit the pattern, so leading or trailing spaces make
        // the check fail.
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches()
    }


    /**
     * Returns either false or the number as a String, so callers must check the type. toLong drops
     * leading zeros and a leading plus, so "08012345678" becomes "8012345678" (10 digits,
     * accepted), while anything non-numeric throws and gives false.
     */
    fun validateMobileNumber(mobile: String): Any {
        return try {
            val phoneNumber = mobile.toLong().toString()
            // Length is counted after the leading zeros are removed; only 9 to 14 digits pass.
            if (phoneNumber.length < 9 || phoneNumber.length > 14) {
                false;
            } else phoneNumber
        } catch (e: Exception) {
            false
        }
    }


    /**
     * Splits a second count into hours, minutes and seconds, for example 3725 gives 1, 2 and 5 and
     * so "01:02:05"; hours above 99 simply print more digits.
     */
    fun formatSeconds(seconds: Int): String? {
        val secondsLeft = seconds % 60
        val minutes = seconds % 3600 / 60
        val hours = seconds / 3600
        return getTwoDecimalsValue(hours) + ":" + getTwoDecimalsValue(minutes) +
                ":" + getTwoDecimalsValue(secondsLeft)
    }

    /**
     * Pads only 0 to 9 with a leading zero; negative values and values of 10 or more print
     * unchanged.
     */
    private fun getTwoDecimalsValue(value: Int): String? {
        return if (value in 0..9) {
            "0$value"
        } else {
            "" + value
        }
    }

    /**
     * Uppercases the first character and each first non-space character after '.', '?' or '!', and
     * lowercases the rest; "hello. WORLD" becomes "Hello. World".
     */
    fun toSentenceCase(inputString: String): String? {
        val sb = StringBuilder()
        if (inputString.isEmpty()) {
            return ""
        }
        sb.append(Character.toUpperCase(inputString[0]))
        var nextTitleCase = false
        val chars = charArrayOf('.', '?', '!')
        for (i in 1 until inputString.length) {
            var c = inputString[i]
            // While waiting for a sentence start, spaces are copied as they are and do not use up
            // the pending capital.
            if (nextTitleCase) {
                if (c == ' ') {
                    sb.append(c)
                    continue
                } else {
                    c = Character.toUpperCase(c)
                }
                nextTitleCase = false
            } else {
                c = Character.toLowerCase(c)
            }

            // Chars in the chars array are the terminating chars
            for (j in chars.indices) {
                if (c == chars[j]) {
                    nextTitleCase = true
                    break
                }
            }
            sb.append(c)
        }
        return sb.toString()
    }

    /**
     * Null, empty or blank input gives "". After trimming, the first character and any character
     * after a space are uppercased and all others lowercased, so "  jOHN doe " becomes "John Doe".
     */
    fun toCamelCase(inputString: String?): String {
        if (inputString == null || inputString.isEmpty()) {
            return ""
        }
        val trim = inputString.trim { it <= ' ' }
        if (trim.isEmpty()) {
            return ""
        }
        val sb = StringBuilder()
        // Set first char to uppercase
        sb.append(Character.toUpperCase(trim[0]))
        for (i in 1 until trim.length) {
            // Uppercase every char that follows a space
            if (trim[i - 1] == ' ')
                sb.append(Character.toUpperCase(trim[i]))
            else
                sb.append(Character.toLowerCase(trim[i]))
        }
        return sb.toString()
    }

    /**
     * Capitalises only the first letter of each whitespace-separated word and keeps the rest as
     * typed, so "ada lOVELACE" becomes "Ada LOVELACE ". Each word gets a trailing space, including
     * the last, and blank input gives "".
     */
    fun toCamelEachWordInSentence(str: String): String {

        Logger.log("toCamelEachWordInSentence: $str")

        val trim = str.trim { it <= ' ' }
        val sb = java.lang.StringBuilder()
        // dropLastWhile removes the empty piece that splitting an empty string produces, so blank
        // input appends nothing.
        trim.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().forEach {
            if (it.length == 1) {
                sb.append("${it.uppercase(Locale.getDefault())} ")
            } else {
                sb.append("${(it.substring(0, 1).uppercase(Locale.getDefault())) + it.substring(1)} ")
            }
        }

        return sb.toString()
    }

    /**
     * Indexed by the exponent divided by 3: E3 picks "k", E6 "m", E9 "b", E12 "t".
     */
    private val suffix = arrayOf("", "k", "m", "b", "t")
    private val MAX_LENGTH = 4

    /**
     * Writes the number in engineering notation, swaps the exponent for a letter suffix, then
     * trims it until it fits MAX_LENGTH.
     */
    fun format(number: Double): String {
        var r = DecimalFormat("##0E0").format(number)
        // Reads the last character as the exponent digit and divides by 3 to pick the suffix, so a
        // result ending in E6 becomes "m".
        r = r.replace(Regex("E[0-9]"), suffix[Character.getNumericValue(r[r.length - 1]) / 3])

        // Each pass removes the character just before the suffix. "12.3k" (length 5) becomes
        // "12.k", which still matches digits-dot-letter and becomes "12k".
        while (r.length > MAX_LENGTH || r.matches(Regex("[0-9]+\\.[a-z]"))) {
            r = r.substring(0, r.length - 2) + r.substring(r.length - 1)

        }
        return r;
    }

    /**
     * Returns a short value and a label, for example 1500.0 gives "1.5k" and "in thousands".
     * Values below 1000 other than exactly 0, and negative values, give an empty list, so callers
     * must check its size before indexing.
     */
    fun convertToK(number: Double): ArrayList<String> {
        val result = ArrayList<String>()
        val decimalFormat = DecimalFormat()
        //only show . in case of value after
        decimalFormat.isDecimalSeparatorAlwaysShown = false

        if (number >= 1000 && number < 1000000) {
            // String.format uses the default locale, so the decimal separator may be a comma
            // instead of a dot.
            result.add(String.format("%.1f", number / 1000) + "k")
            result.add("in thousands")
        } else if (number >= 1000000 && number < 1000000000) {
            result.add(String.format("%.1f", number / 1000000) + "m")
            result.add("in millions")
        } else if (number >= 1000000000) {
            result.add(String.format("%.1f", number / 1000000000) + "b")
            result.add("in billions")
        } else if (number == 0.0) {
            result.add("0")
            result.add("zero")
        }

        return result
    }

    /**
     * Same thresholds as convertToK but returns only the short value; inputs matching no branch
     * return "".
     */
    fun modifyToK(number: Double): String {
        var returnValue = ""
        val decimalFormat = DecimalFormat()
        //only show . in case of value after
        decimalFormat.isDecimalSeparatorAlwaysShown = false

        if (number >= 1000 && number < 1000000) {
            returnValue = String.format("%.1f", number / 1000) + "k"
        } else if (number >= 1000000 && number < 1000000000) {
            returnValue = String.format("%.1f", number / 1000000) + "m"
        } else if (number >= 1000000000) {
            returnValue = String.format("%.1f", number / 1000000000) + "b"
        } else if (number == 0.0) {
            returnValue = "0"

        }
        return returnValue
    }


    /**
     * Builds a referral link from the signed-in user's mobile number, appends it to message and
     * opens a share chooser. Missing or unparsable login data, a null userdata or a failed start
     * is swallowed, so nothing is shown to the user.
     */
    fun shareApp(
        context: Context,
        message: String
    ) {
        try {

            val gson = Gson()
            // The login JSON saved in Pref under LOGIN_DATA is the source of the mobile number;
            // with the "" default Gson has nothing to parse and the catch below ends the call.
            val json: String = Pref.getString("LOGIN_DATA", "")
            val obj: Data = gson.fromJson(json, Data::class.java)

            val shortenLink = "enquiry?r=${obj.userdata!!.mobile}"

            var shareMessageBuilder = message
            shareMessageBuilder += "https://www.clinic-app.example/" + shortenLink;

            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessageBuilder)
            context.startActivity(Intent.createChooser(shareIntent, "choose one"))

        } catch (e: Exception) {
        }
    }

    /**
     * Opens a mail chooser for feedback; with no mail app installed a short toast says so instead
     * of crashing.
     */
    fun sendFeedback(activity: Activity) {
        try {
            // Looks up the app's own package info; a NameNotFoundException here skips the mail
            // intent and only prints the stack trace.
            activity.packageManager.getPackageInfo(activity.packageName, 0)

            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
            val emailIntent = Intent(Intent.ACTION_SENDTO)
            emailIntent.type = "text/plain"
            emailIntent.data = Uri.parse("mailto:support@clinic-mail.example")
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback")
            try {
                activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."))
            } catch (ex: ActivityNotFoundException) {
                Toast.makeText(
                    activity.getApplicationContext(),
                    "There are no email clients installed.", Toast.LENGTH_SHORT
                ).show()
            }


        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

    }


    /**
     * Groups digits with US commas, for example 1234567 gives "1,234,567". Input that does not
     * parse as a Long, such as "12.5", is returned unchanged as text.
     */
    fun separateByComma(amount: Any): String {
        try {
            return NumberFormat.getNumberInstance(Locale.US).format(("" + amount).toLong())
        } catch (e: Exception) {
            return amount.toString();
        }
    }

    /**
     * Same as separateByComma but parses a Double; the number instance keeps at most three
     * fraction digits, so 1234.5678 gives "1,234.568".
     */
    fun separateByCommaForDouble(amount: Any): String {
        try {
            return NumberFormat.getNumberInstance(Locale.US).format(("" + amount).toDouble())
        } catch (e: Exception) {
            return amount.toString();
        }
    }

    /**
     * Formats amount with grouping and exactly one fraction digit, optionally prefixed by the
     * currency string resource and a space. "1234.56" gives "1,234.6" and "1000" gives "1,000.0".
     * Text that is not a number keeps the resource default chosen first.
     */
    fun getDefaultPriceFormat(
        resources: Resources,
        amount: String,
        enableCurrencyMode: Boolean
    ): String {

        val dbCurrencyId: String = resources.getString(R.string.currency)
        var formattedCurrencyValue: String
        // The resource default is the fallback value returned when parsing below throws.
        if (enableCurrencyMode) {
            formattedCurrencyValue = resources.getString(R.string.default_currency_value)
        } else {
            formattedCurrencyValue =
                resources.getString(R.string.default_currency_value_without_currency)
        }


        try {
            val valueWithoutDecimalPoint: String
            Logger.log("Dot at - " + amount.indexOf("."))
            if (amount.indexOf(".") != -1) {
                valueWithoutDecimalPoint = amount.substring(0, amount.indexOf("."))
            } else {
                valueWithoutDecimalPoint = amount
            }
            var currencyValueFormatted: Number = amount.toDouble()


            // An integer part longer than 12 characters is converted to Long, so its fraction is
            // dropped before formatting.
            if (valueWithoutDecimalPoint.length > 12) {
                currencyValueFormatted = currencyValueFormatted.toLong()
            }

            // The pattern groups by three and allows one fraction digit; with the minimum also set
            // to 1 the output always has exactly one. Symbols follow the default locale.
            var decimalFormat = DecimalFormat("##,###.#")
            decimalFormat.minimumFractionDigits = 1
            if (enableCurrencyMode) {
                formattedCurrencyValue =
                    dbCurrencyId + " " + decimalFormat.format(currencyValueFormatted)
            } else {
                formattedCurrencyValue = decimalFormat.format(currencyValueFormatted)

            }
        } catch (e: NullPointerException) {
            Logger.log("Error NullPointerException + " + e.message)
        } catch (e: java.lang.NumberFormatException) {
            Logger.log("Error NumberFormatException + " + e.message)
        }

        Logger.log("Formatted Currency-Value = $formattedCurrencyValue")
        return formattedCurrencyValue

    }

    /**
     * Counts whole years from the given date to today at midnight with Joda-Time. monthOfYear must
     * be 1-based here, unlike getAge, and a date one day short of its 24th anniversary gives 23.
     */
    fun getYearsDifference(dayOfMonth: Int, monthOfYear: Int, year: Int): Int {
        val caldroid = Calendar.getInstance()
        val startDate = DateTime(
            year,
            monthOfYear,
            dayOfMonth,
            0, 0, 0, 0
        )
        // Calendar months are 0-based while Joda-Time months are 1-based, hence the +1.
        val endDate = DateTime(
            caldroid!![Calendar.YEAR],
            caldroid!![Calendar.MONTH] + 1,
            caldroid!![Calendar.DAY_OF_MONTH], 0, 0, 0, 0
        )

        return Years.yearsBetween(startDate, endDate).years
    }

    /**
     * Parses a UTC timestamp in TIMESTAMP form and prints it like "hh:mm a MMM dd,yyyy" in the
     * device's time zone. Input that does not parse gives "".
     */
    fun getDate(addedOn: String): String {

        val fmt: SimpleDateFormat =
            SimpleDateFormat(TIMESTAMP, Locale.getDefault())
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"))
        var date: Date? = null
        var formatted: String = ""
        try {
            date = fmt.parse(addedOn)
            // A new SimpleDateFormat uses the default time zone, which is what moves the output
            // from UTC to local time.
            formatted = SimpleDateFormat("hh:mm a MMM dd,yyyy", Locale.getDefault()).format(date)

        } catch (e1: ParseException) {
            e1.printStackTrace()
            Logger.log("Error - " + e1.message)

        }

        return formatted
    }

    fun hideLastZero(value: String) {
        Integer.parseInt(value)
    }

    fun isNumber(number: String): Boolean {
        // Only the digits 0 to 9 are allowed, and because of the * an empty string also counts as
        // a number.
        return number.matches("^[0-9]*$".toRegex())
    }

    fun showToast(ctx: Context?, message: String?) {
        // Null or empty messages and a null context are ignored, so callers can pass unchecked
        // values.
        if (ctx != null && message != null && !message.isEmpty()) {
            Toast.makeText(ctx, message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * True only when a current network exists and reports connected; no active network gives
     * false.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return (connectivityManager.activeNetworkInfo != null && connectivityManager.activeNetworkInfo!!.isConnected)
    }

    /**
     * Resolves a theme attribute to its colour resource and loads it, returning -1 when the
     * resource cannot be found. An attribute holding a literal colour has no resource id, so it
     * ends in the not-found branch.
     */
    fun getAttributeColor(context: Context, attributeId: Int): Int {
        val typedValue = TypedValue()
        val theme = context.theme
        theme.resolveAttribute(attributeId, typedValue, true)
        val colorRes = typedValue.resourceId
        var color = -1
        try {
            color = context.resources.getColor(colorRes)
        } catch (e: Resources.NotFoundException) {
            Logger.log("Not found color resource by id: $colorRes")
        }
        return color
    }

    /**
     * Same lookup as getAttributeColor but for drawables, returning null when the resource is not
     * found.
     */
    fun getAttributeDrawable(context: Context, attributeId: Int): Drawable? {
        val typedValue = TypedValue()
        val theme = context.theme
        theme.resolveAttribute(attributeId, typedValue, true)
        val drawableRes = typedValue.resourceId
        var drawable: Drawable? = null
        try {
            drawable = context.resources.getDrawable(drawableRes)
        } catch (e: Resources.NotFoundException) {
            Logger.log("Not found drawable resource by id: $drawableRes")
        }
        return drawable
    }


    /**
     * Picks the category whose id equals categoryId as an Int, then the first logo whose
     * search_text occurs, ignoring case, anywhere in brandTitle. Title "Alpha Power Plus" matches
     * search_text "alpha". Returns null when no category or logo matches; a non-numeric categoryId
     * throws NumberFormatException to the caller.
     */
    fun getBrandLogoUrlFromText(
        brandTitle: String,
        categoryId: String,
        serviceProviderData: ServiceProviderData
    ): String? {
        val data =
            serviceProviderData.data.firstOrNull { it.category_id == categoryId.toInt() }
        var logoUrl: String? = null
        if (data != null) {
            logoUrl = data.logos?.firstOrNull { brandTitle.lowercase(Locale.getDefault()).contains(it.search_text.lowercase(
                    Locale.getDefault()
                )) }?.img_url
        }

        return logoUrl
    }

    /**
     * month is 0-based here, as in Calendar. Age is today's year minus the birth year, less one
     * when today's day of year is earlier than the birthday's.
     */
    fun getAge(year: Int, month: Int, day: Int): String? {
        val dob = Calendar.getInstance()
        val today = Calendar.getInstance()
        dob[year, month] = day
        var age = today[Calendar.YEAR] - dob[Calendar.YEAR]
        // Comparing days of the year tells whether this year's birthday has already passed.
        if (today[Calendar.DAY_OF_YEAR] < dob[Calendar.DAY_OF_YEAR]) {
            age--
        }
        return "" + age
    }

    /**
     * Reads a whole asset into a UTF-8 string. Returns null when activity is null or reading
     * fails.
     */
    fun loadJSONFromAsset(activity: Activity?, fileName: String): String? {
        var json: String? = null
        try {
            if (activity != null) {
                val inStream = activity.assets.open(fileName)
                // available() is used as the full size and the file is read in one call, so the
                // buffer is sized from what the stream reports as readable.
                val size = inStream.available()
                val buffer = ByteArray(size)
                inStream.read(buffer)
                inStream.close()
                json = String(buffer, Charset.forName("UTF-8"))
            }


        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        return json
    }

    /**
     * Reads the number, row id and display name of a contact picked by the user and returns them
     * as a RecentTransactionModel.User. Returns null when activity is null, the query gives no
     * cursor or the cursor is empty.
     */
    fun getContactDetails(
        activity: Activity?,
        data: Intent?
    ): RecentTransactionModel.User? {
        // The response from the fragment contains the URI of the specific contact selected.

        val contactUri: Uri? = data?.data

        // Specify which fields you want your query to return values for.
        val projection = arrayOf(
            CommonDataKinds.Phone.NUMBER,
            CommonDataKinds.Phone._ID,
            CommonDataKinds.Phone.DISPLAY_NAME
        )
        // Perform the query on the contact to get the NUMBER column
        // No selection or sort order is needed

        val contentResolver = activity?.contentResolver
        // Stays null when there is no activity, so the method skips straight to returning null.
        var cursor: Cursor? = null
        if (contentResolver != null) {

            // contactUri must not be null once a resolver exists; a null Intent or Intent data
            // throws here.
            cursor = contentResolver.query(contactUri!!, projection, null, null, null)
        }

        var result: RecentTransactionModel.User? = null

        if (cursor != null) {
            try {
            // Only the first row is used.
            if (cursor.moveToFirst()) {

                val columnNumber =
                    cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER)
                val columnId =
                    cursor.getColumnIndex(CommonDataKinds.Phone._ID)
                val columnName =
                    cursor.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME)
                var number = cursor.getString(columnNumber)
                val id = cursor.getString(columnId)
                val name = cursor.getString(columnName)

                // Parses the number with libphonenumber, using the device locale's country as the
                // default region for numbers without a country code.
                val phoneUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()

                try {
                    val phoneNumber: PhoneNumber =
                        phoneUtil.parseAndKeepRawInput(number, Locale.getDefault().country)
                    if (phoneUtil.isValidNumber(phoneNumber)) {
                        // A valid number is replaced by its national number, which drops the
                        // country code and any leading zero; invalid or unparsable numbers keep
                        // the raw text.
                        number = phoneNumber.getNationalNumber().toString()
                    }
                } catch (e: NumberParseException) {
                    Logger.log("NumberParseException was thrown: $e")
                }



                result = RecentTransactionModel.User()
                result.id = id
                result.name = name
                result.number = number
            }
            } finally {
                // The finally block closes the cursor on every path, including when parsing or
                // building the result throws.
                cursor.close()
            }
        }

        return result
    }


    /**
     * dpDimension is a dimension resource id, not a dp count. getDimension returns that resource's
     * value, which is then scaled as dip by the display density and truncated to Int.
     */
    fun convertDPtoPixels(mContext: Context, dpDimension: Int): Int {


        val resources = mContext.resources
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            resources.getDimension(dpDimension),
            resources.displayMetrics
        ).toInt()

    }

    /**
     * Takes the first letters of the first two space-separated words, for example "john smith"
     * gives "JS", or the first two letters of a single word ("alice" gives "AL", "a" gives "A").
     */
    fun getInitials(data: String): String {


        val dataSplit = data.trim().split(" ", ignoreCase = true)
        var tag = ""

        if (dataSplit.isNotEmpty()) {
            if (dataSplit.size > 1) {
                // An empty second piece, as from two spaces in a row, makes substring throw; the
                // catch leaves the result "".
                try {
                    tag =
                        (dataSplit[0].trim().substring(0, 1) + dataSplit[1].trim().substring(0, 1))
                            .uppercase(Locale.getDefault())
                } catch (e: StringIndexOutOfBoundsException) {

                }
            } else {
                if (dataSplit[0].length > 1) {
                    tag = data.trim().substring(0, 2).uppercase(Locale.getDefault())
                } else {
                    tag =
                        data.trim().substring(0, 1).uppercase(Locale.getDefault())
                }
            }
        }
        return tag
    }

    /**
     * Builds Glide request options with placeholder and error drawables.
     */
    fun setRequestOptions(
        placeholder: Int,
        error: Int,
        other: Any = Any()
    ): RequestOptions {
        val requestOptions = RequestOptions()
        requestOptions.placeholder(placeholder)
        requestOptions.error(error)
        return requestOptions
    }

    /**
     * Returns "dd-MM-yyyy" with day and month padded to two digits; monthOfYear is 0-based. Month
     * 0 and day 5 give "05-01-" followed by the year.
     */
    fun cleanDate(year: Int, monthOfYear: Int, dayOfMonth: Int): String? {
        var hour = dayOfMonth.toDouble()
        var min = monthOfYear.toDouble() + 1
        // Number of digits of the day and of the month
        hour = log10(hour) + 1
        min = log10(min) + 1
        val hr: Int = hour.toInt()
        val mn: Int = min.toInt()

        val hrs: String = if (hr == 1) {
            "0$dayOfMonth"
        } else {
            dayOfMonth.toString()
        }

        val mns: String = if (mn == 1) {
            "0" + (monthOfYear + 1)
        } else {
            "" + (monthOfYear + 1)
        }

        return hrs + "-" + mns + "-" + year
    }

    /**
     * Returns day, 1-based month and year. When the string does not match format, the current date
     * is used instead, so bad input gives today's parts rather than an error.
     */
    fun getDMYFromString(dateString: String, format: String): IntArray {
        // Locale.ENGLISH keeps month and day names in the pattern parseable whatever the device
        // language.
        val simpleDateFormat = SimpleDateFormat(format, Locale.ENGLISH)
        var date = Date()
        try {
            date = simpleDateFormat.parse(dateString)!!
        } catch (e: ParseException) {
            Logger.log("getDateFromString: " + e.localizedMessage)
        }
        val dateCalendar = Calendar.getInstance()
        dateCalendar.time = date
        val day = dateCalendar[Calendar.DAY_OF_MONTH]
        val month = dateCalendar[Calendar.MONTH] + 1
        val year = dateCalendar[Calendar.YEAR]
        Logger.log("Month - " + dateCalendar[Calendar.MONTH] + " " + month)
        return intArrayOf(day, month, year)
    }

    /**
     * Integer division truncates both units: 1,572,864 bytes give "1 MB or 1536 KB", and anything
     * under 1024 bytes gives "0 MB or 0 KB".
     */
    fun getFileSize(file: File): String {
        // get file size in bytes
        val fileSize: Long = file.length()

        // convert bytes into KB
        val sizeKB: Long = fileSize / 1024

        // convert KB into MB
        val sizeMB = sizeKB / 1024

        return ("$sizeMB MB or $sizeKB KB")
    }

    fun pxToDp(px: Int): Int {
        // Uses the system display density and truncates, so 300 px at density 2.0 gives 150.
        return (px / Resources.getSystem().displayMetrics.density).toInt()
    }


    /**
     * Reparses date from currentFormat and writes it in requiredFormat; any failure returns the
     * input unchanged.
     */
    fun getRequiredDateFormat(date: String, currentFormat: String, requiredFormat: String):String{

        var formattedString = date// returning original string in case of any error

        try {

            val parsedDate = SimpleDateFormat(currentFormat, Locale.getDefault()).parse(date)
            val formatter = SimpleDateFormat(requiredFormat, Locale.getDefault())
            formattedString = formatter.format(parsedDate)
        }catch (e:Exception){

        }

        return formattedString
    }

    /**
     * Starts an asynchronous request for a short profile link built from the signed-in user's id.
     * The result is only saved to Pref under DYNAMIC_LINK_DOCTOR_PROFILE when the success listener
     * runs, so reading that key right after this call may still return an older value or none.
     */
    fun generateDoctorProfileDynamicLink() {

        val gson = Gson()
        val json: String? = Pref.getString("LOGIN_DATA", null)
        val obj: Data = gson.fromJson(json, Data::class.java)

        // With no userdata the safe calls give null and toString turns it into the text "null",
        // which then goes into the link.
        val id = obj?.userdata?.id.toString()

        val builder = Uri.Builder()
        // The long link carries the user id as the id query parameter; the short link stands for
        // it.
        builder.scheme("https").authority("profile-links.example").appendQueryParameter(
            "id", id
        )
        Firebase.dynamicLinks
            .shortLinkAsync {
                link = builder.build()
                domainUriPrefix = "https://profile-links.example"

                // Open links with this app on Android
                androidParameters("com.example.android") { }

                // Open links with com.example.ios on iOS
                iosParameters("com.example.ios") {
                    appStoreId = "YOUR_APP_STORE_ID"
                    ipadBundleId = "com.example.ios"
                }

            }
            .addOnSuccessListener {

                try {
                    val mInternalLink = it?.shortLink

                    // A missing short link is stored as "", which overwrites any earlier value.
                    val link = mInternalLink?.toString() ?: ""

                    Pref.putString(
                        "DYNAMIC_LINK_DOCTOR_PROFILE",
                        link
                    )
                    Logger.log("Short Dynamic Link -> $link".toString())
                }catch (e:Exception){
                    Logger.log("Dynamic Link ERROR -> " + e.message)
                }

            }
            .addOnFailureListener {

                Logger.log("Dynamic Link FAILURE -> " + it.message)
            }
    }

    /**
     * Parses date as UTC in DB_DEFAULT_DATE_FORMAT and prints it in requiredFormat in the device
     * time zone; 12:00:00 UTC prints as 13:00 in a UTC+1 zone. Returns "" on any failure.
     */
    fun getMobileTimeStampFromUTC(date: String, requiredFormat: String): String {
        var convertedDate = ""

        try {
            val dateFormatGmt: DateFormat = SimpleDateFormat(DB_DEFAULT_DATE_FORMAT, Locale.getDefault())
            dateFormatGmt.timeZone = TimeZone.getTimeZone("UTC")

            val dateParsed = dateFormatGmt.parse(date)
            // A new formatter takes the default time zone, which does the UTC-to-local shift when
            // formatting.
            val outputDateFormatGmt = SimpleDateFormat(requiredFormat, Locale.getDefault())
            dateFormatGmt.timeZone = TimeZone.getDefault()

            convertedDate = outputDateFormatGmt.format(dateParsed)
            Logger.log("NEW DATE = $convertedDate")

        } catch (e: Exception) {
            Logger.log("DATE ERROR = " + e.message)
        }

        return convertedDate
    }

    /**
     * Describes the time since date as the largest unit: years when at least 12 months have
     * passed, otherwise months, otherwise days. Day of month is ignored for years and months, so a
     * date 27 months back gives "2 years". Any error gives "".
     */
    fun calculateAge(date: String, dateFormat: String = "yyyy-MM-dd"): String {
        var experience = ""
        try {
            val dmy = getDMYFromString(date, dateFormat)
            val day = dmy[0]
            val month = dmy[1] - 1
            val year = dmy[2]
            // getDMYFromString returns a 1-based month, so one is subtracted for
            // GregorianCalendar.
            val calendar1: Calendar = GregorianCalendar(year, month, day)
            val today = Calendar.getInstance()
            today.time = Date()
            val yearsDifference = today.get(Calendar.YEAR) - calendar1.get(Calendar.YEAR)
            val monthsDifference = today.get(Calendar.MONTH) - calendar1.get(Calendar.MONTH)
            val dateDifference = today.get(Calendar.DATE) - calendar1.get(Calendar.DATE)
            // Months are counted from year and month alone, for example 2 years and 3 months ahead
            // gives 27, split into 2 years and 3 months.
            val totalMonths = yearsDifference * 12 + monthsDifference
            val totalYears = totalMonths / 12
            val months = totalMonths % 12
            Logger.log(
                "Total Months - " + totalMonths + " || Experience - " + totalYears + "y, " + months + "m"
            )
            if (totalYears <= 0 && months <= 0) {

                // Reached when no whole month has passed: a date 10 days earlier in the same month
                // gives "10 days", the same day gives "0 day", and a later date gives a negative
                // count.
                experience = "$dateDifference " + if (dateDifference > 1) "days" else "day"

            } else if (totalYears > 0) experience =
                "$totalYears " + if (totalYears > 1) "years" else "year" else if (months > 0) {
                experience =
                    "$months " + if (months > 1) "months" else "month"
            }
        } catch (ex: Exception) {
        }
        return experience
    }


    /**
     * Writes years and months as "years.months": 27 months give "2.3 years", 24 give "2 years", 5
     * give "0.5 year" and 11 give "0.11 year", since the part after the dot is the month count,
     * not a fraction. No full month, or a later date, gives "".
     */
    fun calculateWorkExperience(date: String, dateFormat: String = "yyyy-MM-dd"): String {
        var experience = ""
        try {
            val date = getDMYFromString(date, dateFormat)
            val day = date[0]
            val month = date[1] - 1
            val year = date[2]
            val calendar1: Calendar = GregorianCalendar(year, month, day)
            val today = Calendar.getInstance()
            today.time = Date()
            val yearsDifference = today.get(Calendar.YEAR) - calendar1.get(Calendar.YEAR)
            val monthsDifference = today.get(Calendar.MONTH) - calendar1.get(Calendar.MONTH)
            val totalMonths = yearsDifference * 12 + monthsDifference
            val totalYears = totalMonths / 12
            val months = totalMonths % 12
            Logger.log(
                "Total Months - " + totalMonths + " || Experience - " + totalYears + "y, " + months + "m"
            )
            // Zero or negative totals skip every branch and keep "".
            if (totalYears > 0 || months > 0) {
                if (totalYears > 0 && months <= 0) {
                    experience =
                        "$totalYears " + if (totalYears > 1) "years" else "year"
                } else if (totalYears <= 0 && months > 0) {
                    experience =
                        "0.$months " + if (totalYears > 1) "years" else "year"
                } else {

                    experience =
                        "$totalYears." + months + " " + if (totalYears > 1) "years" else "year"
                }
            }
        } catch (ex: Exception) {
        }
        return experience
    }
    /**
     * Inserts an event into calendar 1 through CalendarContract, adds an alert reminder and an
     * email reminder at event time and records the appointment-to-event mapping. Returns the new
     * event id as text, or "" when any step throws, such as missing calendar permission.
     */
    fun setUpCalendarEvent(activity: Activity,calendarEventData: CalendarEventData): String {

        try{

            // These literal keys equal the Reminders column names, so the later puts through
            // CalendarContract.Reminders overwrite the same entries.
            val EVENT_ID = "event_id"
            val METHOD = "method"
            val MINUTES = "minutes"
            //content://com.android.calendar/events
            val EVENTS_URI = CalendarContract.Events.CONTENT_URI
            var uri: Uri? = null

            val contentResolver: ContentResolver = activity.getContentResolver()

            val tz: TimeZone = TimeZone.getDefault()

            // When the event data has no description, a fixed message pointing to the app is used.
            val msgEvent = calendarEventData.description ?:"Click below link on your mobile to open app - \nhttps://clinic-links.example"

            //creating new event:
            val eventDetails = ContentValues()
            eventDetails.put(CalendarContract.Events.CALENDAR_ID, 1)
            eventDetails.put(CalendarContract.Events.TITLE, calendarEventData.title)
            eventDetails.put(CalendarContract.Events.DESCRIPTION, msgEvent)
            eventDetails.put(CalendarContract.Events.ALL_DAY, calendarEventData.allDay)

            eventDetails.put(CalendarContract.Events.DTSTART, calendarEventData.startDateTime)
            eventDetails.put(CalendarContract.Events.DTEND, calendarEventData.endDateTime)

            eventDetails.put(CalendarContract.Events.EVENT_TIMEZONE, tz.id)
            eventDetails.put(CalendarContract.Events.HAS_ALARM, calendarEventData.hasAlarm)

            //We add the event and pass a Uri object:
            uri = contentResolver.insert(EVENTS_URI, eventDetails)

            // The toast is shown right after the event insert, before the reminders and the
            // mapping are saved.
            showToast(activity.applicationContext,"Online Consultation details added in your calendar")

            // The reminders table is addressed under whichever calendar provider base
            // getCalendarUriBase finds.
            val REMINDERS_URI = Uri.parse(getCalendarUriBase(activity) + "reminders")

            //We add the reminder for the inserted event, at the time of the event:
            val reminderValues = ContentValues()
            // The event id is the last path segment of the URI returned by the insert.
            reminderValues.put(EVENT_ID, uri?.lastPathSegment?.toLong())
            reminderValues.put(METHOD, CalendarContract.Reminders.METHOD_ALERT)
            reminderValues.put(MINUTES, 0)
            contentResolver.insert(REMINDERS_URI, reminderValues)


            //Save Event for Email Notification
            reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_EMAIL)
            //0 minuts before - at time
            reminderValues.put(CalendarContract.Reminders.MINUTES, 0)

            // Second insert of the same ContentValues: event_id carries over while method is now
            // email, giving a second reminder for the same event.
            contentResolver.insert(REMINDERS_URI, reminderValues)


            //Save Event in Mapping
            storeAppointmentCalenderEventMapping(
                AppointmentCalendarEventModel.Mapping(
                    calendarEventData.appointmentId,
                    uri?.lastPathSegment!!
                )
            )

            return uri?.lastPathSegment?: ""

        }catch (e: Exception) {
            Logger.log("EX = " + e.message)
            return ""
        }
    }

    // Gets the calendar uri base ("content://calendar/" or "content://com.android.calendar/")
    private fun getCalendarUriBase(act: Activity): String? {

        var calendarURI: String? = null
        var calendars = Uri.parse("content://calendar/calendars")
        var managedCursor: Cursor? = null
        try {
            managedCursor = act.managedQuery(calendars, null, null, null, null)
        } catch (e: Exception) {
        }

        if (managedCursor != null) {
            calendarURI = "content://calendar/"
        } else {
            calendars = Uri.parse("content://com.android.calendar/calendars")
            try {
                managedCursor = act.managedQuery(calendars, null, null, null, null)
            } catch (e: Exception) {
            }

            if (managedCursor != null) {
                calendarURI = "content://com.android.calendar/"
            }
        }
        return calendarURI

    }
    /**
     * Looks up the stored event for calendarEventData.appointmentId, deletes that event from the
     * calendar and then removes the mapping. Does nothing when no mapping list is stored or the
     * appointment has none; errors are logged, not thrown.
     */
    fun deleteCalendarEvent(context: Context,calendarEventData: CalendarEventData){
        try{

            val localAppointmentCalendar = FastSave.getInstance().getObject("APPOINTMENT_CALENDAR_EVENT",AppointmentCalendarEventModel::class.java)
            if(localAppointmentCalendar != null) {

                var eventIndex = localAppointmentCalendar.mapping.find { it.appointmentId == calendarEventData.appointmentId }
                eventIndex?.let {
                    val deleteUri =
                        ContentUris.withAppendedId(
                            CalendarContract.Events.CONTENT_URI,
                            eventIndex.eventId.toLong()
                        )
                    val contentResolver = context.contentResolver
                    // rows is the number of events the provider deleted, 0 when the event was
                    // already gone.
                    val rows = contentResolver.delete(deleteUri, null, null)
                    Logger.log("Event ${eventIndex.eventId} Deleted - $rows")

                    // The mapping is removed by appointment id only, so the eventId passed along
                    // is not used for matching.
                    if (eventIndex.appointmentId.isNotEmpty()) {
                        deleteAppointmentCalenderEventMapping(
                            AppointmentCalendarEventModel.Mapping(
                                eventIndex.appointmentId,
                                calendarEventData.eventId
                            )
                        )
                    }
                }


            }

        }catch (ex:Exception){
            Logger.log("ERROR EVENT DELETE - "+ex.message)
        }
    }

    /**
     * Appends a copy of the mapping to the stored list, creating an empty model first when none is
     * saved. No duplicate check is made, so storing the same appointment twice keeps two entries.
     */
    fun storeAppointmentCalenderEventMapping(appointmentCalendarEventMapping: AppointmentCalendarEventModel.Mapping){


        val localAppointmentCalendar = FastSave.getInstance().getObject("APPOINTMENT_CALENDAR_EVENT",AppointmentCalendarEventModel::class.java)
        if(localAppointmentCalendar == null){
             FastSave.getInstance().saveObject("APPOINTMENT_CALENDAR_EVENT", AppointmentCalendarEventModel())
        }
        // Read again after the possible save so that the list being changed is never null.
        val localAppointmentCalendarHere = FastSave.getInstance().getObject("APPOINTMENT_CALENDAR_EVENT",AppointmentCalendarEventModel::class.java)
        localAppointmentCalendarHere.mapping.add(
            AppointmentCalendarEventModel.Mapping(
                appointmentCalendarEventMapping.appointmentId,
                appointmentCalendarEventMapping.eventId
            )
        )
        FastSave.getInstance().saveObject("APPOINTMENT_CALENDAR_EVENT", localAppointmentCalendarHere)

    }

    /**
     * Removes the first entry whose appointmentId matches, ignoring eventId, and saves the list
     * back. With an empty list nothing is changed or saved, and with duplicates only the first
     * entry is removed.
     */
    fun deleteAppointmentCalenderEventMapping(appointmentCalendarEventMapping: AppointmentCalendarEventModel.Mapping){


        val localAppointmentCalendar = FastSave.getInstance().getObject("APPOINTMENT_CALENDAR_EVENT",AppointmentCalendarEventModel::class.java)

        val existingArrayList = localAppointmentCalendar.mapping
        if(existingArrayList.isNotEmpty()) {

            val foundIt = existingArrayList.indexOfFirst {
                it.appointmentId == appointmentCalendarEventMapping.appointmentId
            }

            if (foundIt != -1) {
                existingArrayList.removeAt(foundIt)

            }
            localAppointmentCalendar.mapping = existingArrayList
            FastSave.getInstance().saveObject("APPOINTMENT_CALENDAR_EVENT", localAppointmentCalendar)

        }


    }



    /**
     * Creates an empty, uniquely named JPEG file in the app's external pictures folder and returns
     * it with its absolute path. createTempFile inserts a unique string between prefix and suffix,
     * and a null folder makes it use the default temp directory. IOException reaches the caller.
     */
    @Throws(IOException::class)
    fun createImageFile(context: Context): Pair<File, String> {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            "JPEG_${timeStamp}_", /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        ).let { Pair(it, it.absolutePath) }
    }

    private fun Util() {}
}
