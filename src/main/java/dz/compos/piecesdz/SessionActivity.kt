/*
 * A barcode-driven cart screen for parts that works in three modes (sale, purchase, inventory),
 * chosen by the "mode" intent extra. Codes from the camera panel arrive in onCode. Known parts are
 * merged into the shared `lines` list by addPartFromCatalog, while unknown ones go to a server
 * lookup and then to showAddPartDialog. Most edits end in showAddedToast or in an explicit
 * refreshUi plus saveDraft pair, which keeps a JSON draft under "draft_<mode>" in the "piecesdz"
 * preferences that onCreate restores. `dialogOpen` and the camera's paused flag are raised
 * together while a dialog or submission is pending and are lowered together only by
 * resumeScanning. submitDocument turns the lines into per-part stock deltas and passes them to
 * transactionResultHandler inside a coroutine.
 */
package dz.compos.piecesdz

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.core.content.FileProvider
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.parts.ActionDispatcher
import app.parts.BarcodeScanner
import app.parts.CartLine
import app.parts.Customer
import app.parts.EditorActionHandler
import app.parts.KeyExtractor
import app.parts.LineUpdater
import app.parts.LockAwareActivity as BaseActivity
import app.parts.CameraPanel as CameraScanner
import app.parts.MoneyFormat
import app.parts.OcrFields
import app.parts.PartListParser
import app.parts.PartPhotoSaver
import app.parts.PartRecord as Part
import app.parts.PartsDatabase
import app.parts.RecognizeTextTask
import app.parts.SearchTextWatcher2
import app.parts.SessionActionHandler
import app.parts.SessionClickListener
import app.parts.SessionDialogAction
import app.parts.SessionItemsAdapter as SessionAdapter
import app.parts.SupplierRecord
import app.parts.sessionPartHandler
import app.parts.transactionResultHandler

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import futures.SwitchingCallback

import java.io.File
import java.util.UUID

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

import util.ConfirmDialogs as Dialogs
import util.Feedback
import util.PartParserKt
import util.SessionIds

/**
 * One activity serves all three modes; every mode-specific branch compares `mode` to the literal
 * strings "SALE", "PURCHASE" and "INVENTORY".
 */
class SessionActivity : BaseActivity() {

    /**
     * Fixed for the activity's life in onCreate; it also scopes the draft key, so each mode keeps
     * its own draft.
     */
    lateinit var mode: String
    lateinit var database: PartsDatabase
    /**
     * Built in onCreate with ::onCode as its callback; onResume starts it and onPause closes its
     * session.
     */
    lateinit var cameraScanner: CameraScanner

    private lateinit var toolbar: MaterialToolbar
    private lateinit var headerButton: MaterialButton
    lateinit var searchInput: TextInputEditText
    private lateinit var linesView: RecyclerView
    lateinit var resultsView: RecyclerView
    private lateinit var emptyView: TextView
    private lateinit var summaryView: TextView
    private lateinit var primaryButton: MaterialButton

    /**
     * Only one of customer or supplier is used in a mode; both are stored in the draft by id and
     * restored by looking the id up again.
     */
    @JvmField var customer: Customer? = null
    @JvmField var supplier: SupplierRecord? = null
    /**
     * The inventory zone text; an empty string means no zone, for both the header label and the
     * empty-draft test in saveDraft.
     */
    @JvmField var zone = ""
    /**
     * Sent with every submitted document; replaced by the draft's id on restore and by a fresh one
     * in clearSession.
     */
    @JvmField var sessionId: String = SessionIds.next()

    @JvmField var parties: List<Any?> = emptyList()

    @JvmField var searchJob: Job? = null

    // Set while a document is being submitted; cleared again by resumeScanning().
    @JvmField var dialogOpen = false

    /**
     * Newest lines are inserted at index 0; catalog parts are merged by partId, so each known part
     * appears at most once when added through addPartFromCatalog.
     */
    @JvmField val lines = ArrayList<CartLine>()

    /**
     * Bound to linesView and rebound on every refreshUi; resultsAdapter goes to resultsView and is
     * not refreshed by this class.
     */
    private val linesAdapter = SessionAdapter(this, 0)
    @JvmField val resultsAdapter = SessionAdapter(this, 1)

    // The database and camera under the names the helper classes read.
    val db: PartsDatabase get() = database
    val camera: CameraScanner get() = cameraScanner

    /**
     * Order matters here: `mode` must be set before the toolbar and draft key use it, and
     * `database` before the draft restore looks up the customer and supplier.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra means a sale.
        mode = intent.getStringExtra("mode") ?: "SALE"
        database = PartsDatabase.lock.getInstance(this)
        setContentView(R.layout.activity_session)

        toolbar = findViewById(R.id.toolbar)
        headerButton = findViewById(R.id.headerButton)
        searchInput = findViewById(R.id.searchInput)
        linesView = findViewById(R.id.linesView)
        resultsView = findViewById(R.id.resultsView)
        emptyView = findViewById(R.id.emptyView)
        summaryView = findViewById(R.id.summaryView)
        primaryButton = findViewById(R.id.primaryButton)

        toolbar.setTitle(when (mode) {
            "PURCHASE" -> R.string.mode_purchase_title
            "INVENTORY" -> R.string.mode_inventory_title
            else -> R.string.mode_sale_title
        })
        toolbar.setNavigationOnClickListener { finish() }
        // The two counting options only make sense while counting stock, so they are hidden in
        // other modes; their checked state comes from preferences, where blindCount defaults to
        // false and countPlusOne to true.
        toolbar.menu.findItem(R.id.actionBlindCount).isVisible = mode == "INVENTORY"
        toolbar.menu.findItem(R.id.actionCountBase).isVisible = mode == "INVENTORY"
        toolbar.menu.findItem(R.id.actionBlindCount).isChecked = getSharedPreferences("piecesdz", Context.MODE_PRIVATE).getBoolean("blindCount", false)
        toolbar.menu.findItem(R.id.actionCountBase).isChecked = getSharedPreferences("piecesdz", Context.MODE_PRIVATE).getBoolean("countPlusOne", true)
        toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.actionBlindCount) {
                // Flips the stored flag and the checkmark together; refreshUi rebinds every line
                // after the change.
                val newValue = !item.isChecked
                getSharedPreferences("piecesdz", Context.MODE_PRIVATE).edit().putBoolean("blindCount", newValue).apply()
                item.isChecked = newValue
                refreshUi()
                true
            } else if (item.itemId == R.id.actionCountBase) {
                // No refresh is needed because addPartFromCatalog reads countPlusOne again on each
                // add.
                val newValue = !item.isChecked
                getSharedPreferences("piecesdz", Context.MODE_PRIVATE).edit().putBoolean("countPlusOne", newValue).apply()
                item.isChecked = newValue
                true
            } else {
                // Every other menu item is handled by SwitchingCallback, whose return value tells
                // the toolbar whether the click was consumed.
                SwitchingCallback(0, this).onMenuItemClick(item)
            }
        }

        cameraScanner = CameraScanner(this, findViewById(R.id.scannerPanel), ::onCode)

        linesView.layoutManager = LinearLayoutManager(this)
        linesView.adapter = linesAdapter
        resultsView.layoutManager = LinearLayoutManager(this)
        resultsView.adapter = resultsAdapter
        // Swiping a line either way removes it; drag flags are 0 and onMove returns false, so
        // lines cannot be reordered.
        val swipeToDelete = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                removeLineWithUndo(this@SessionActivity, viewHolder.bindingAdapterPosition)
            }
        }
        ItemTouchHelper(swipeToDelete).attachToRecyclerView(linesView)

        // Search (debounced, off the main thread) and the code lookup on the keyboard action.
        searchInput.addTextChangedListener(SearchTextWatcher2(2, this))
        searchInput.setOnEditorActionListener(EditorActionHandler(1, this))

        headerButton.setOnClickListener { showPartyPicker() }
        // Opens the checkout for the mode (sale form, purchase form, inventory summary).
        primaryButton.setOnClickListener(SessionClickListener(this, 2))

        // The first back press only clears a non-empty search; back on an empty search closes the
        // screen.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (searchInput.text.isNullOrEmpty()) finish() else searchInput.setText("")
            }
        })

        // Restore the saved draft for this mode, if there is one.
        val saved = getSharedPreferences("piecesdz", Context.MODE_PRIVATE).getString("draft_$mode", null)
        // runCatching drops any parsing error, so a damaged draft is ignored; lines parsed before
        // the error stays in the list.
        if (saved != null) runCatching {
            val draft = JSONObject(saved)
            // A missing or empty sessionId keeps the fresh one from SessionIds.next().
            draft.optString("sessionId").takeIf { it.isNotEmpty() }?.let { sessionId = it }
            val linesArr = draft.optJSONArray("lines") ?: JSONArray()
            for (i in 0 until linesArr.length()) lines.add(PartParserKt.parsePart(linesArr.getJSONObject(i)))
            // isNull is true both for an absent key and for the JSONObject.NULL that saveDraft
            // writes when no customer is set.
            if (!draft.isNull("customerId")) customer = database.findCustomer(draft.getString("customerId"))
            // Suppliers are matched by a linear scan over database.suppliers(); an unknown id
            // leaves supplier null.
            if (!draft.isNull("supplierId")) supplier = database.suppliers().firstOrNull { it.id == draft.getString("supplierId") }
            // optString yields "" when the key is missing, which means no zone.
            zone = draft.optString("zone")
        }
        refreshUi()
    }

    override fun onResume() {
        super.onResume()
        cameraScanner.start()
    }

    /**
     * The scanner session is closed and cleared before the draft is saved, and both happen before
     * super.onPause.
     */
    override fun onPause() {
        cameraScanner.session?.close()
        cameraScanner.session = null
        saveDraft()
        super.onPause()
    }

    /**
     * The single place that lowers both flags raised by submitDocument, onCode and the dialogs; a
     * flow that never calls it leaves scanning blocked.
     */
    fun resumeScanning() {
        dialogOpen = false
        cameraScanner.paused = false
    }

    fun resetDialogState() = resumeScanning()

    /**
     * Writes the whole session as one JSON string; an empty session deletes the key instead, so
     * the next onCreate starts clean.
     */
    fun saveDraft() {
        val prefs = getSharedPreferences("piecesdz", Context.MODE_PRIVATE)
        val key = "draft_$mode"
        // Example: no lines, no customer, no supplier and zone "" removes "draft_SALE" in sale
        // mode, while a zone of "A3" alone keeps a draft.
        if (lines.isEmpty() && customer == null && supplier == null && zone.isEmpty()) {
            prefs.edit().remove(key).apply()
            return
        }
        // Absent optional values are written as JSONObject.NULL so that the restore's isNull
        // checks treat them as unset; the keys here must match what onCreate and parsePart read.
        val o = JSONObject().put("sessionId", sessionId).put("lines", JSONArray(lines.map { l -> JSONObject().put("key", l.key).put("partId", l.partId ?: JSONObject.NULL).put("reference", l.reference).put("name", l.name).put("qty", l.qty).put("unit", l.unitPrice).put("stock", l.stock).put("manual", l.manual).put("newPart", l.newPart ?: JSONObject.NULL).put("code", l.code ?: JSONObject.NULL).put("photo", l.photo ?: JSONObject.NULL) })).put("customerId", customer?.id ?: JSONObject.NULL).put("supplierId", supplier?.id ?: JSONObject.NULL).put("zone", zone)
        prefs.edit().putString(key, o.toString()).apply()
    }

    /**
     * Re-prices every non-manual line that has a partId at the new customer's tier, so manual
     * lines keep their typed price. Clearing the customer reprices at "RETAIL". Parts no longer in
     * the database keep their old price.
     */
    fun setCustomer(c: Customer?) {
        customer = c
        val tier = c?.tier ?: "RETAIL"
        lines.forEach { l -> if (!l.manual) l.partId?.let { database.findPartById(it) }?.let { l.unitPrice = it.priceFor(tier) } }
        refreshUi()
        saveDraft()
    }

    /**
     * Blocks scanning and the primary button, then computes stock deltas keyed by partId; lines
     * without a partId never move stock.
     */
    fun submitDocument(type: String, payload: JSONObject, label: String, counts: HashMap<String, Int>?) {
        dialogOpen = true
        cameraScanner.paused = true
        primaryButton.isEnabled = false
        primaryButton.text = getString(R.string.saving)
        payload.put("sessionId", sessionId)
        // Caller-supplied counts are used as they are, which is how the inventory flow passes its
        // counted quantities.
        val stockDeltas: Map<String, Int> = if (counts != null) {
            counts
        } else if (type == "SALE") {
            // Sales are negative sums per part; example: two lines of the same part with qty 2 and
            // 3 give a delta of -5.
            val sold = lines.filter { it.partId != null }.groupBy { it.partId!! }.mapValues { entry -> -entry.value.sumOf { it.qty } }
            // Quotes and proformas don't move stock.
            val kind = payload.optString("kind")
            if (kind == "QUOTE" || kind == "PROFORMA") emptyMap() else sold
        } else if (type == "PURCHASE") {
            // Purchases add stock: the same two lines would give +5.
            lines.filter { it.partId != null }.groupBy { it.partId!! }.mapValues { entry -> entry.value.sumOf { it.qty } }
        } else {
            emptyMap()
        }
        // Example: a sale labelled "42" gets the title from R.string.doc_sale followed by " · 42".
        val title = getString(when (type) {
            "SALE" -> R.string.doc_sale
            "PURCHASE" -> R.string.doc_purchase
            else -> R.string.doc_inventory
        }) + " · " + label
        // The handler runs in the activity's scope; scanning stays blocked and the button stays
        // disabled until resumeScanning or later UI updates happen.
        scope.launch {
            transactionResultHandler(this, this@SessionActivity, type, title, payload, stockDeltas)
        }
    }

    /**
     * Handles an unknown code in a way that depends on the mode: purchase offers a full new-part
     * form with label reading, inventory asks for a name and a count, and sale only shows a
     * notice.
     */
    fun showAddPartDialog(num: String, ocr: JSONObject?, shadow: Boolean) {
        Feedback.error(this)
        // A scanned run of 8 to 14 digits is taken as a barcode; anything else as a reference.
        val barcode = num.takeIf { it.length <= 14 && it.all(Char::isDigit) && it.length >= 8 }
        if (mode == "PURCHASE") {
            // `ocr` may carry a barcode and a template that prefill the form.
            val barcodeVal = ocr?.optString("barcode")?.takeIf { it.isNotEmpty() } ?: barcode
            val ocrTpl = ocr?.optJSONObject("template")
            // A saved new part becomes a manual line at the top with no partId, price 0 and stock
            // 0; an empty barcode is stored as a null code.
            val onSaved = { newPart: JSONObject, qty: Int, photo: String? ->
                val name = newPart.optString("name")
                lines.add(0, SessionLine(generateSessionId(), null, newPart.optString("reference"), name, qty, 0L, 0,
                    manual = true, newPart = newPart, code = newPart.optString("barcode").ifEmpty { null }, photo = photo))
                showAddedToast(qty, name)
            }
            val onClosed = { resumeScanning() }
            val dv = LayoutInflater.from(this).inflate(R.layout.dialog_add_part, null)

            fun field(id: Int): TextInputEditText = dv.findViewById(id)

            val title = dv.findViewById<TextView>(R.id.dialogTitle)
            val error = dv.findViewById<TextView>(R.id.dialogError)
            // The prefilled title shows the template's "sources" count, or 1 when absent.
            title.text = if (ocrTpl != null) getString(R.string.new_part_prefilled, ocrTpl.optInt("sources", 1))
            else getString(R.string.new_part_title)
            field(R.id.partName).setText(ocrTpl?.optString("name") ?: "")
            val tplReference = ocrTpl?.optString("reference") ?: ""
            // Reference priority is the template's reference, then the scanned text, except that a
            // scan taken as a barcode leaves the reference empty; example: scanning "12345678"
            // with no template gives an empty reference and barcode "12345678".
            field(R.id.partReference).setText(if (tplReference.isEmpty()) (if (barcodeVal != null) "" else num) else tplReference)
            field(R.id.partBrand).setText(ocrTpl?.optString("brand") ?: "")
            field(R.id.partCategory).setText(ocrTpl?.optString("category") ?: "")
            field(R.id.partBarcode).setText(barcodeVal ?: "")
            field(R.id.qtyInput).setText("1")
            val ocrStatus = dv.findViewById<TextView>(R.id.ocrStatus)
            val ocrCamera = dv.findViewById<MaterialButton>(R.id.ocrCamera)
            val ocrGallery = dv.findViewById<MaterialButton>(R.id.ocrGallery)
            // Ids that fill has already written in this dialog, so a second label read cannot
            // overwrite them.
            val filled = LinkedHashSet<Int>()
            val ocrDir = File(cacheDir, "ocr")
            ocrDir.mkdirs()
            // One fixed file in the cache receives camera shots; every dialog reuses it and the
            // dismiss listener deletes it.
            val labelFile = File(ocrDir, "label.jpg")
            // The authority must match a FileProvider declared for this package, or getUriForFile
            // throws.
            val labelUri = FileProvider.getUriForFile(this, "$packageName.updates", labelFile)
            val photoBox = dv.findViewById<View>(R.id.photoBox)
            val photoView = dv.findViewById<ImageView>(R.id.photoImage)
            val photoRemove = dv.findViewById<MaterialButton>(R.id.photoRemove)
            // These locals are shared by the closures below; `saved` decides on dismiss whether
            // the photo file survives.
            var photo: String? = null
            var saved = false
            var reading = false
            // Deletes the photo file at once and hides the preview.
            photoRemove.setOnClickListener {
                photo?.let { File(it).delete() }
                photo = null
                photoView.setImageDrawable(null)
                photoBox.visibility = View.GONE
            }

            // Fields the user already has, or that an earlier read filled, are left alone.
            fun fill(id: Int, value: String?) {
                if (value.isNullOrEmpty() || id in filled) return
                field(id).setText(value)
                filled.add(id)
            }

            // Both picture buttons are disabled and Save is ignored until the coroutine finishes,
            // so reads never overlap.
            fun readLabel(image: Uri) {
                reading = true
                ocrCamera.isEnabled = false
                ocrGallery.isEnabled = false
                scope.launch {
                    // The photo is kept as a copy in filesDir/part-photos; the label is read on-device.
                    val stored = savePartPhoto(image)
                    // Any recognition or parsing exception yields null, so every fill call below
                    // sees a null value and changes nothing.
                    val read: OcrFields? = try {
                        PartListParser.parseLines(RecognizeTextTask(this@SessionActivity, image).recognize())
                    } catch (e: Exception) {
                        null
                    }
                    fill(R.id.partName, read?.name)
                    fill(R.id.partReference, read?.reference)
                    fill(R.id.partBrand, read?.brand)
                    fill(R.id.partCategory, read?.category)
                    fill(R.id.partBarcode, read?.barcode)
                    // A new stored photo replaces the previous one, whose file is deleted first; a
                    // failed save keeps the previous photo.
                    if (stored != null) {
                        photo?.let { File(it).delete() }
                        photo = stored.path
                        photoView.setImageURI(Uri.fromFile(stored))
                        photoBox.visibility = View.VISIBLE
                    }
                    ocrCamera.isEnabled = true
                    ocrGallery.isEnabled = true
                    reading = false
                }
            }

            // Launchers registered without a lifecycle owner stay registered until unregister is
            // called, which the dismiss listener does; the nanoTime stamp keeps the keys of
            // separate dialogs apart.
            val registry = activityResultRegistry
            val stamp = System.nanoTime()
            // TakePicture writes into labelUri and reports true only when an image was saved.
            val takePicture = registry.register("ocr-camera-$stamp", ActivityResultContracts.TakePicture()) { taken ->
                if (taken == true) readLabel(labelUri)
            }
            val pickImage = registry.register("ocr-gallery-$stamp", ActivityResultContracts.GetContent()) { picked ->
                if (picked is Uri) readLabel(picked)
            }
            val requestCamera = registry.register("ocr-permission-$stamp", ActivityResultContracts.RequestPermission()) { granted ->
                if (granted == true) takePicture.launch(labelUri)
            }
            // The camera is opened directly when permission is held; otherwise the permission
            // request opens it on grant.
            ocrCamera.setOnClickListener {
                if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) takePicture.launch(labelUri)
                else requestCamera.launch(Manifest.permission.CAMERA)
            }
            ocrGallery.setOnClickListener { pickImage.launch("image/*") }
            // The positive button is wired later in the show listener, so a failed check does not
            // close the dialog.
            val dialog = MaterialAlertDialogBuilder(this)
                .setTitle(R.string.new_part_dialog_title)
                .setView(dv)
                .setPositiveButton(R.string.btn_save, null)
                .setNegativeButton(R.string.btn_cancel, null)
                .setOnDismissListener {
                    // Cleanup runs on every dismissal, whether by save, cancel or back.
                    takePicture.unregister()
                    pickImage.unregister()
                    requestCamera.unregister()
                    labelFile.delete()
                    // An unsaved part's photo is deleted when it lies directly in part-photos.
                    if (!saved) photo?.let { if (File(it).parentFile?.canonicalPath == File(filesDir, "part-photos").canonicalPath) File(it).delete() }
                    onClosed()
                }
                .create()
            dialog.setOnShowListener {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                    // Save is ignored while a label read is still filling fields.
                    if (reading) return@setOnClickListener
                    val name = field(R.id.partName).text.toString().trim()
                    // Non-numeric quantity becomes 0, which the next check rejects along with an
                    // empty name.
                    val qty = field(R.id.qtyInput).text.toString().toIntOrNull() ?: 0
                    if (name.isEmpty() || qty <= 0) {
                        error.visibility = View.VISIBLE
                        return@setOnClickListener
                    }
                    val newPart = JSONObject()
                        .put("name", name)
                        .put("reference", field(R.id.partReference).text.toString().trim())
                        .put("brand", field(R.id.partBrand).text.toString().trim())
                        .put("category", field(R.id.partCategory).text.toString().trim())
                        .put("barcode", field(R.id.partBarcode).text.toString().trim())
                    // Set before dismiss, because the dismiss listener reads it to keep the photo
                    // that now belongs to the new line.
                    saved = true
                    onSaved(newPart, qty, photo)
                    dialog.dismiss()
                }
            }
            dialog.show()
            return
        }
        if (mode == "INVENTORY") {
            // An empty name falls back to the scanned code as the line label.
            val onCounted = { name: String, qty: Int ->
                val label = name.ifEmpty { num }
                LineUpdater(this, num).invoke(label, qty)
                showAddedToast(qty, label)
            }
            val onClosed = { resumeScanning() }
            val dv = LayoutInflater.from(this).inflate(R.layout.dialog_count_unknown, null)
            val nameLayout = dv.findViewById<TextInputLayout>(R.id.nameLayout)
            nameLayout.hint = getString(R.string.count_name_hint)
            nameLayout.findViewById<TextInputEditText>(R.id.nameInput).inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            val qtyInput = dv.findViewById<TextInputEditText>(R.id.qtyInput)
            qtyInput.setText("1")
            val nameInput = dv.findViewById<TextInputEditText>(R.id.nameInput)
            val dialog = MaterialAlertDialogBuilder(this)
                .setTitle(getString(R.string.unknown_code, num))
                .setView(dv)
                .setPositiveButton(R.string.btn_save, null)
                .setNegativeButton(R.string.btn_cancel, null)
                .setOnDismissListener { onClosed() }
                .create()
            dialog.setOnShowListener {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                    // A non-numeric or sub-1 quantity just leaves the dialog open with no message.
                    val qty = qtyInput.text.toString().toIntOrNull() ?: return@setOnClickListener
                    if (qty < 1) return@setOnClickListener
                    onCounted(nameInput.text.toString().trim(), qty)
                    dialog.dismiss()
                }
            }
            dialog.show()
            return
        }
        // Any other mode only reports the unknown code, with an extra hint when `shadow` is true.
        val message = getString(R.string.unknown_code, num) + (if (shadow) "\n\n" + getString(R.string.unknown_code_hint) else "")
        val title = getString(R.string.unknown_code_title)
        val onClosed = { resumeScanning() }
        MaterialAlertDialogBuilder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.btn_confirm) { _, _ -> onClosed() }
            .setOnCancelListener { onClosed() }
            .show()
    }

    /**
     * Scans are dropped while a dialog is open. Known codes go straight to the cart. Unknown ones
     * raise both blocking flags before the coroutine starts, so no second scan slips in during the
     * server lookup.
     */
    private fun onCode(code: String) {
        if (dialogOpen) return
        val part = database.findPartByCode(code)
        if (part != null) {
            addPartFromCatalog(part)
            return
        }
        cameraScanner.paused = true
        dialogOpen = true
        // Unknown here: ask the server first (own part, known template), then the dialogs.
        scope.launch { sessionPartHandler(this@SessionActivity, code) }
    }

    /**
     * Merges by partId into an existing line, or inserts a new line at the top with the mode's
     * price.
     */
    fun addPartFromCatalog(part: Part) {
        val addedCode = part.reference
        val addedPartId = part.id
        val addedName = part.name
        val existing = lines.firstOrNull { it.partId == addedPartId }
        if (mode == "INVENTORY") {
            // Read on every add, so toggling the menu option affects the next scan immediately.
            val countPlusOne = getSharedPreferences("piecesdz", Context.MODE_PRIVATE).getBoolean("countPlusOne", true)
            if (countPlusOne) {
                // Example: an existing line at 3 becomes 4 and the toast shows 4; a new part shows
                // 1.
                if (existing != null) existing.qty++
                else lines.add(0, SessionLine(generateSessionId(), addedPartId, addedCode, addedName, 1, 0L, part.stock))
                showAddedToast(existing?.qty ?: 1, addedName)
                return
            }
            // With counting by one off, the entered number replaces the line's quantity; example:
            // existing 3, entering 5 sets 5. Both callbacks unpause scanning.
            cameraScanner.paused = true
            Dialogs.askQuantity(this, addedName, existing?.qty ?: 0, { count: Int ->
                if (existing != null) existing.qty = count
                else lines.add(0, SessionLine(generateSessionId(), addedPartId, addedCode, addedName, count, 0L, part.stock))
                resumeScanning()
                showAddedToast(count, addedName)
            }, { resumeScanning() })
            return
        }

        if (mode == "PURCHASE") {
            // Purchase lines are priced at the part's cost, or 0 when it has none.
            if (existing != null) existing.qty++
            else lines.add(0, SessionLine(generateSessionId(), addedPartId, addedCode, addedName, 1, part.cost ?: 0L, part.stock))
        } else {
            // Sale lines use the customer's tier price, or the "RETAIL" price for a walk-in.
            val tier = customer?.tier ?: "RETAIL"
            if (existing != null) existing.qty++
            else lines.add(0, SessionLine(generateSessionId(), addedPartId, addedCode, addedName, 1, part.priceFor(tier), part.stock))
        }
        showAddedToast(existing?.qty ?: 1, addedName)
    }

    /**
     * The common finish after any add: it clears the search, hides the keyboard, refreshes,
     * scrolls to the top where new lines are inserted, and saves the draft.
     */
    fun showAddedToast(qty: Int, name: String) {
        Feedback.success(this)
        Toast.makeText(this, getString(R.string.qty_added_toast, name, qty), Toast.LENGTH_SHORT).show()
        searchInput.setText("")
        hideKeyboard()
        refreshUi()
        linesView.scrollToPosition(0)
        saveDraft()
    }

    fun hideKeyboard() {
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(searchInput.windowToken, 0)
    }

    /**
     * The header button's action depends on the mode; a mode string outside the three known values
     * does nothing.
     */
    fun showPartyPicker() {
        when (mode) {
            "INVENTORY" -> {
                val dv = LayoutInflater.from(this).inflate(R.layout.dialog_inventory_zone, null)
                val input = dv.findViewById<TextInputEditText>(R.id.zoneInput)
                dv.findViewById<TextInputLayout>(R.id.zoneLayout).hint = getString(R.string.zone_barcode_hint)
                input.setText(zone)
                MaterialAlertDialogBuilder(this).setTitle(R.string.zone_dialog_title).setView(dv)
                    .setPositiveButton(R.string.btn_confirm) { _, _ ->
                        zone = input.text.toString().trim()
                        refreshUi()
                        saveDraft()
                    }
                    .setNegativeButton(R.string.btn_cancel, null).show()
            }
            "SALE" -> {
                Dialogs.showPartPicker(this, getString(R.string.client_dialog_title), SessionActionHandler(this, 0), KeyExtractor(6),
                    SessionActionHandler(this, 2), getString(R.string.walkin), SessionDialogAction(this, 3),
                    SessionActionHandler(this, 3))
            }
            "PURCHASE" -> {
                // New suppliers are posted to the server (name, phone, reference).
                val addSupplier = SessionDialogAction(this, 4)
                val suppliers = database.suppliers()
                // With no suppliers stored, the add-supplier flow opens directly instead of an
                // empty picker.
                if (suppliers.isEmpty()) {
                    addSupplier()
                    return
                }
                Dialogs.showPartPicker(this, getString(R.string.supplier_dialog_title), ActionDispatcher(6, suppliers), KeyExtractor(7),
                    SessionActionHandler(this, 4), getString(R.string.add_supplier), addSupplier,
                    SessionActionHandler(this, 1))
            }
        }
    }

    /**
     * Resets everything, including a new session id, and removes the stored draft directly instead
     * of calling saveDraft.
     */
    fun clearSession() {
        lines.clear()
        customer = null
        supplier = null
        zone = ""
        sessionId = SessionIds.next()
        getSharedPreferences("piecesdz", Context.MODE_PRIVATE).edit().remove("draft_$mode").apply()
        refreshUi()
    }

    /**
     * Rebuilds every derived view from `lines`, the chosen party and `mode`; it must run after any
     * change to them.
     */
    fun refreshUi() {
        headerButton.text = when (mode) {
            "SALE" -> customer?.name ?: getString(R.string.walkin)
            "PURCHASE" -> supplier?.name ?: getString(R.string.supplier_dialog_title)
            else -> if (zone.isEmpty()) getString(R.string.zone_barcode_hint) else getString(R.string.inventory_zone, zone)
        }
        headerButton.setIconResource(when (mode) {
            "PURCHASE" -> R.drawable.icon_truck_delivery
            "INVENTORY" -> R.drawable.icon_map_pin
            else -> R.drawable.icon_user
        })
        linesAdapter.notifyDataSetChanged()
        emptyView.visibility = if (lines.isEmpty()) View.VISIBLE else View.GONE
        val totalUnits = lines.sumOf { it.qty }
        // Inventory counts lines, not units; example: lines of qty 2 and 5 show a count of 2,
        // while sale and purchase would show 7 units and the total.
        summaryView.text = if (lines.isEmpty()) getString(R.string.cart_empty)
        else if (mode == "INVENTORY") getString(R.string.count_summary, lines.size)
        else getString(R.string.cart_summary, totalUnits, MoneyFormat.formatAmountWithCurrency(computeTotal()))
        primaryButton.text = if (mode == "SALE") getString(R.string.save_part_quote) + (if (lines.isEmpty()) "" else " · ${MoneyFormat.formatAmountWithCurrency(computeTotal())}")
        else if (mode == "PURCHASE") getString(R.string.save_receipt) else getString(R.string.inventory_post)
        // An empty cart cannot be submitted.
        primaryButton.isEnabled = lines.isNotEmpty()
    }

    // PartPhotoSaver is a suspend block: run it in place on the IO dispatcher.
    private suspend fun savePartPhoto(image: Uri): File? = withContext(Dispatchers.IO) {
        // The block receives this coroutine and the continuation; whatever it returns, a File,
        // null or the suspension marker, becomes this call's result.
        suspendCoroutineUninterceptedOrReturn<File?> { c -> PartPhotoSaver(this@SessionActivity, image, null).invoke(this, c) }
    }

    /**
     * Quantity times unit price summed as Long; example: 3 × 1500 plus 1 × 200 gives 4700.
     */
    private fun computeTotal(): Long = lines.sumOf { it.qty * it.unitPrice }

    // Same as showAddPartDialog, under the name EditorActionHandler calls.
    fun openNewPartDialog(num: String, ocr: JSONObject?, shadow: Boolean) = showAddPartDialog(num, ocr, shadow)

    // After a 401 the device must be paired again.
    fun openLogin() {
        // Clearing the task leaves no screen of this session to go back to after pairing.
        startActivity(Intent(this, PairActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    companion object {
        const val DEFAULT_FLAG = 0

        @JvmStatic
        fun generateSessionId(): String = UUID.randomUUID().toString().take(8)

        @JvmStatic
        fun newLineId(): String = generateSessionId()

        @JvmStatic
        fun removeLineWithUndo(activity: SessionActivity, index: Int) {
            val snapshot = activity.lines.removeAt(index)
            activity.refreshUi()
            activity.saveDraft()
            Snackbar.make(activity.linesView, R.string.line_removed, Snackbar.LENGTH_LONG)
                .setAction(R.string.undo) {
                    activity.lines.add(minOf(index, activity.lines.size), snapshot)
                    activity.refreshUi()
                    activity.saveDraft()
                }
                .addCallback(object : Snackbar.Callback() {
                    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                        // Undo already saved the draft, so only the other dismissals save again.
                        if (event != DISMISS_EVENT_ACTION) activity.saveDraft()
                    }
                })
                .show()
        }
    }
}

// Cart lines as the screen builds them; CartLine is Java, so the defaults live here.
private fun SessionLine(key: String, partId: String?, reference: String, name: String, qty: Int, unit: Long, stock: Int,
                        manual: Boolean = false, newPart: JSONObject? = null, code: String? = null, photo: String? = null) =
    CartLine(key, partId, reference, name, qty, unit, stock, manual, newPart, code, photo)

// The screen's names for CartLine and Customer fields.
private var CartLine.unitPrice: Long
    get() = unit
    set(value) { unit = value }

private val Customer.id: String get() = customerId

/**
 * The customer's kind serves as the price tier passed to priceFor.
 */
private val Customer.tier: String get() = kind

/**
 * Reads and writes the scanner's ready flag directly.
 */
var CameraScanner.paused: Boolean
    get() = ready
    set(value) { ready = value }

/**
 * onPause closes this use case and clears it; onResume's start is expected to build the camera
 * again.
 */
private var CameraScanner.session: BarcodeScanner?
    get() = cameraUseCase
    set(value) { cameraUseCase = value }

/**
 * Called from onResume after every pause.
 */
private fun CameraScanner.start() = updateCamera()

private fun BarcodeScanner.close() = release()
