/*
 * Shows a read-only summary of one stored Configuration received through navigation arguments, and
 * offers three actions: share it as a file, push it to a reader, or delete it. onCreate reads the
 * configuration, and onViewCreated resolves both nav controllers, fills the header, sections and
 * action cells, and fetches the activity-scoped DataChangedViewModel. Deletion goes through a
 * ConfirmDialog whose positive click schedules an operation under a fixed key in
 * ProgressDialogOnShowOperationHost. onResume binds a result observer under that same key, and the
 * observer relies on navController and dataChanged, which are set in onViewCreated.
 */
package com.zenravel.esmartconfigurator.ui.fragments.settings

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.zenravel.esmartconfigurator.R
import com.zenravel.esmartconfigurator.controller.operations.DeleteConfigurationOperation
import com.zenravel.esmartconfigurator.model.ReaderType
import com.zenravel.esmartconfigurator.model.dataStates.DataChangedViewModel
import com.zenravel.esmartconfigurator.model.readerdefinitions.ReaderDefinitionUtils
import com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions.ReaderLineType
import com.zenravel.esmartconfigurator.model.room.settings.entities.Configuration
import com.zenravel.esmartconfigurator.restapi.operations.OperationResult
import com.zenravel.esmartconfigurator.tools.FileUtils
import com.zenravel.esmartconfigurator.ui.dialogs.ConfirmDialog
import com.zenravel.esmartconfigurator.ui.dialogs.ErrorDialog
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationHost
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationObserver
import com.zenravel.esmartconfigurator.ui.fragments.notificator.BottomSheetNavigationDialog
import com.zenravel.esmartconfigurator.ui.views.ErcdSectionView
import com.zenravel.esmartconfigurator.ui.views.TitledHeaderView

/**
 * A simple [Fragment] subclass.
 */
class ConfigurationTitleFragment : Fragment(), ConfirmDialog.OnConfirmDialogClickListener{
    /**
     * Set once in onCreate from the safe args and read by every cell and action. The code
     * force-unwraps its article and id, so either one being null throws.
     */
    private lateinit var configuration: Configuration

    private lateinit var headerView: TitledHeaderView
    /**
     * A scratch reference that onViewCreated reassigns for each row. After that method runs it
     * holds the delete cell.
     */
    private lateinit var cell: ViewGroup

    /**
     * Set only when the host is an AppCompatActivity. onViewCreated force-unwraps it, while the
     * delete dialog uses ?.run and simply does not show when it is null.
     */
    var activityHandle: AppCompatActivity? = null

    /**
     * Scoped to the activity, so the instance is shared with anything else in the activity that
     * fetches it. The delete observer calls select(true) on it.
     */
    lateinit var dataChanged: DataChangedViewModel

    /**
     * The main_content host, used for the progress observer and for error dialogs.
     * navTabController is the settings_tab_content host, used to open the push-data sheet and to
     * pop back after a delete.
     */
    lateinit var navController: NavController
    lateinit var navTabController: NavController

    /**
     * Looks up the operation under the same key that launchDeleteConfigurationOperation uses, so
     * the consumer attached here receives whatever result was scheduled there. Calling it again
     * from onResume reattaches the consumer to the current fragment instance.
     */
    fun bindDeleteConfigurationOperation() {
        val op = ProgressDialogOnShowOperationHost.instance.getOperation("ConfigurationTitleFragment.op1")
        op.bindToViewContext(this)
        op.attachResultConsumer(object: ProgressDialogOnShowOperationObserver<OperationResult>(lifecycle, navController){
            override fun onOperationEnd(result: OperationResult) {
                // The changed flag is set before the pop, so it is already raised when this screen
                // leaves the tab back stack.
                dataChanged.select(true)
                navTabController.popBackStack()
            }

            override fun onOperationError(error: Throwable) {
                // Re-binds before navigating to the ErrorDialog, so the operation key gets a
                // consumer on this fragment again.
                bindDeleteConfigurationOperation()
                ErrorDialog.navigateTo(activityHandle, navController, error)
            }
        })
    }

    /**
     * Receives the ids from the confirm dialog's environment and only schedules and launches the
     * work. The result reaches the observer attached by bindDeleteConfigurationOperation.
     */
    private fun launchDeleteConfigurationOperation(keys : LongArray){
        val op = ProgressDialogOnShowOperationHost.instance.getOperation("ConfigurationTitleFragment.op1")

        op.scheduleAction(DeleteConfigurationOperation(keys)).launch()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AppCompatActivity)
            activityHandle = context
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without arguments. The generated Args class pulls the
        // Configuration out of the bundle.
        arguments!!.let {
            val safeArgs = ConfigurationTitleFragmentArgs.fromBundle(it)
            configuration = safeArgs.configuration
        }
        // Without this call the fragment's menu callbacks are not invoked.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.configuration_title, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_configuration_title, container, false)
        return v
    }

    override fun onNegativeClick() {
        //do nothing
    }

    /**
     * Handles only writeDataMenuItem. It wraps the configuration under the key "Configuration" and
     * opens BottomSheetNavigationDialog with the check_config_id graph, starting at pushData2. It
     * returns the superclass result even for the handled item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id= item.itemId
        if (id == R.id.writeDataMenuItem) {
            val bundle = Bundle()
            bundle.putParcelable("Configuration", configuration)
            navTabController.navigate(ConfigurationTitleFragmentDirections.actionConfigurationTitleFragmentToBottomSheetNavigationDialog2(BottomSheetNavigationDialog.DialogArguments(R.navigation.check_config_id, R.id.pushData2, bundle)))
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPositiveClick(environment: Map<String, *>) {
        // The environment must hold a LongArray under "KEYS", as the delete cell's listener sets
        // it. Anything else makes the cast throw.
        launchDeleteConfigurationOperation(environment["KEYS"] as LongArray)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each time the fragment becomes active it rebinds the observer.
        bindDeleteConfigurationOperation()
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both nav hosts must exist in the activity layout, otherwise the lookups throw.
        navController = Navigation.findNavController(activityHandle!!, R.id.main_content)
        navTabController = Navigation.findNavController(activityHandle!!, R.id.settings_tab_content)
        headerView = view.findViewById(R.id.headerView) as TitledHeaderView
        headerView.bind(configuration.article!!)
        // Section 0
        var sectionHeader = view.findViewById<ConstraintLayout>(R.id.section0Header)
        sectionHeader.findViewById<TextView>(R.id.headerTitle).setText(R.string.ConfigurationHeaderTitle)
        // Cell 0
        cell = view.findViewById<ViewGroup>(R.id.section0cell0)!!
        cell.findViewById<TextView>(R.id.cell_label).setText(R.string.ConfigurationName)
        cell.findViewById<TextView>(R.id.cell_value).text = configuration.configName
        cell.findViewById<ImageView>(R.id.cell_accessory).visibility = View.GONE

        // Cell 1
        cell = view.findViewById<ViewGroup>(R.id.section0cell1)!!
        cell.findViewById<TextView>(R.id.cell_label).setText(R.string.ConfigurationType)
        cell.findViewById<TextView>(R.id.cell_value).setText(R.string.ercdTypeImported)

        cell.findViewById<ImageView>(R.id.cell_accessory).visibility = View.GONE

        // Section 1
        sectionHeader = view.findViewById(R.id.section1Header)
        sectionHeader.findViewById<TextView>(R.id.headerTitle).setText(R.string.CharacteristicHeaderTitle)
        // Cell 0
        cell = view.findViewById<ViewGroup>(R.id.section1cell0)!!
        cell.findViewById<TextView>(R.id.cell_label).setText(R.string.configID)
        // Falls back to the forAllConfigId text when configId is null or empty. For example, ""
        // shows that text, while "A1" shows "A1".
        cell.findViewById<TextView>(R.id.cell_value).text = if (configuration.configId != null && configuration.configId?.isEmpty() != true) configuration.configId else getString(R.string.forAllConfigId)
        cell.findViewById<ImageView>(R.id.cell_accessory).visibility = View.GONE

        // Cell 1
        cell = view.findViewById<ViewGroup>(R.id.section1cell1)!!
        cell.findViewById<TextView>(R.id.cell_label).setText(R.string.reader)
        cell.findViewById<TextView>(R.id.cell_value).text = ReaderType.getReadableArticle(configuration.article)
        cell.findViewById<ImageView>(R.id.cell_accessory).visibility = View.GONE

        // Cell 2
        cell = view.findViewById(R.id.section1cell2)
        cell.findViewById<TextView>(R.id.cell_label).setText(R.string.firmwareVersion)
        cell.findViewById<TextView>(R.id.cell_value).setText(
            when (configuration.protocolVersion) {
                1 -> {
                    R.string.pre22400Firmware
                }
                else -> {
                    R.string.post22400Firmware
                }
            }
        )
        cell.findViewById<ImageView>(R.id.cell_accessory).visibility = View.GONE

        // Cell 3
        cell = view.findViewById(R.id.configurationSections)
        // The per-section breakdown is shown only for protocol 2 and up. For example, version 1
        // falls to the else branch and hides the whole container.
        if (configuration.protocolVersion >= 2){
            // This can be null. In that case the LITE check below compares null and the BLE
            // section stays visible unless keyType is 3.
            val readerDefinition = ReaderDefinitionUtils.readerDefinitionFromArticle(configuration.article)
            val cardsSection = cell.findViewById<ErcdSectionView>(R.id.ercdSectionCards)
            // Each section's enabled state comes from a Configuration helper that inspects
            // tlvContainers.
            cardsSection.isSectionEnabled = Configuration.isCardsSectionSet(configuration.tlvContainers)
            val interfacesSection = cell.findViewById<ErcdSectionView>(R.id.ercdSectionInterfaces)
            interfacesSection.isSectionEnabled = Configuration.isInterfacesSectionSet(configuration.tlvContainers)
            val bleSection = cell.findViewById<ErcdSectionView>(R.id.ercdSectionBle)
            bleSection.isSectionEnabled = Configuration.isBleSectionSet(configuration.tlvContainers)
            // BLE section is hidden for key type 3 and for LITE reader lines
            bleSection.visibility = if (configuration.keyType != 3) {
                // Only the first reader line type is checked. For example, keyType 2 with a LITE
                // first line hides BLE, and keyType 3 hides it whatever the line type.
                if (readerDefinition?.readerLineTypes?.get(0)?.lineType != ReaderLineType.LITE)
                    View.VISIBLE
                else
                    View.GONE
            } else
                View.GONE
            val indicationSection = cell.findViewById<ErcdSectionView>(R.id.ercdSectionIndication)
            indicationSection.isSectionEnabled = Configuration.isIndicationSectionSet(configuration.tlvContainers)
            // Indication and peripheral depend only on keyType, so a LITE reader still shows them.
            indicationSection.visibility = if (configuration.keyType != 3)
                View.VISIBLE
            else
                View.GONE
            val peripheralSection = cell.findViewById<ErcdSectionView>(R.id.ercdSectionPeripheral)
            peripheralSection.isSectionEnabled = Configuration.isPeripheralSectionSet(configuration.tlvContainers)
            peripheralSection.visibility = if (configuration.keyType != 3)
                    View.VISIBLE
                else
                    View.GONE
        }
        else{
            cell.visibility = View.GONE
        }

        // Section 2
        sectionHeader = view.findViewById(R.id.section2Header)
        sectionHeader.findViewById<TextView>(R.id.headerTitle).setText(R.string.ActionsHeaderTitle)
        // Cell 0
        cell = view.findViewById<ViewGroup>(R.id.section2cell0)!!
        cell.findViewById<TextView>(R.id.cellTitle).setText(R.string.actionShare)
        cell.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clears earlier share files before building a new one. If configurationAsUri
                // returns null, the click does nothing.
                FileUtils.cleanupShareDir()
                val srcUri = FileUtils.configurationAsUri(configuration)
                srcUri?.let {
                    val sIntent =
                        Intent(Intent.ACTION_SEND)
                    sIntent.type = "application/octet-stream"
                    // The read grant lets the receiving app open the stream URI. Assigning flags
                    // replaces any flags already set.
                    sIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    sIntent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        it.lastPathSegment
                    )
                    sIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        getString(R.string.shareErcdText, it.lastPathSegment)
                    )
                    sIntent.putExtra(Intent.EXTRA_STREAM, srcUri)
                    // Starts the send intent directly, with no chooser wrapped around it.
                    startActivity(sIntent)
                }
            }
        })

        // Cell 1
        cell = view.findViewById<ViewGroup>(R.id.section2cell1)!!
        cell.findViewById<TextView>(R.id.cellTitle).setText(R.string.actionDelete)
        // Resources.getColor with a theme exists only from API 23 (M), so older versions use the
        // single-argument form.
        cell.findViewById<TextView>(R.id.cellTitle).setTextColor(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            resources.getColor(R.color.Destructive, context?.theme) else resources.getColor(R.color.Destructive))

        cell.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val dialog = ConfirmDialog()
                dialog.setListener(this@ConfigurationTitleFragment)
                dialog.setMessage(getString(R.string.deleteConfiguration))
                // The 0..0 range runs once, so the array holds exactly this configuration's id.
                // For example, id 42 gives KEYS = [42]. A null id throws here.
                val deviceArray = LongArray(1)
                var deviceNum = 0
                for (i in 0..0) {
                    deviceArray[deviceNum] = configuration.id!!
                    ++deviceNum
                }
                // The map is handed back unchanged to onPositiveClick, which reads "KEYS".
                dialog.setEnvironment(mapOf("KEYS" to deviceArray))
                activityHandle?.run {
                    dialog.show(supportFragmentManager, ConfirmDialog.DIALOG_TAG)
                }
            }
        })
        // Obtained at the end of view setup, after the click listeners. The listeners and the
        // delete observer read it only later, when they run.
        dataChanged = ViewModelProvider(activityHandle!!).get(DataChangedViewModel::class.java)
    }

}
