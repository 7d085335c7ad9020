/*
 * Composes a command. Receivers come either from OrganizationActivity, whose result replaces
 * selectedOrganizations, or from the role passed to start. Attachments are added one by one
 * through addFileIdPath and later uploaded in order by uploadFiles, which fills fileIds and msgId.
 * Most behaviour lives in small listener classes that call back into this activity, and
 * refreshReceivers redraws the receiver line and counts after each change.
 */
package cn.gov.cyvito.sz.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.dialog.ConfirmDialog
import cn.gov.cyvito.sz.model.FileIdPath
import cn.gov.cyvito.sz.model.OrganizationInfo
import cn.gov.cyvito.sz.model.PersonAndDevice
import cn.gov.cyvito.sz.model.RoleInfo
import cn.gov.cyvito.sz.transfer.HttpApi
import cn.gov.cyvito.sz.utils.PhotoPickUtil
import cn.gov.cyvito.sz.view.FileSeeItemView
import com.livinglifetechway.k4kotlin.orZero
import com.pelbevik.common.util.ActivityUtil
import kotlinx.android.synthetic.main.activity_command.*
import java.io.File
import java.util.LinkedList

/**
 * 发送指令：文字（150字以内）、一条语音（3-60秒）、照片，发给所选组织（类型1）或所选角色
 */
class CommandActivity : TemplateActivity() {

    /**
     * Replaced as a whole on each picker result and summed by refreshReceivers.
     */
    val selectedOrganizations = ArrayList<OrganizationInfo>()
    val selectedReceivers = LinkedList<PersonAndDevice>()
    /** The receiving role when the type is not 1. */
    val selectedRole by lazy { intent.getSerializableExtra(EXTRA_ROLE) as RoleInfo? }
    /** The voice clip (type 0) and photos (type 1), in the order added. */
    val attachments = ArrayList<FileIdPath>()
    /** Server ids of the uploaded photos. */
    val fileIds = ArrayList<Long>()
    /** Server id of the uploaded voice clip, 0 without one. */
    var msgId = 0L
    /**
     * Created on first use; onActivityResult offers every result to it before anything else.
     */
    internal val photoPickUtil by lazy { PhotoPickUtil(this, PhotoPickCallback(this)) }

    /**
     * Type 1 when the extra is missing.
     */
    fun sendType(): Int = intent.getIntExtra(EXTRA_TYPE, 1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_command)
        titleBar.setTitle("发送指令")
        titleBar.setLeftButton(R.mipmap.title_back, R.color.black_474747, CommandBackClickListener(this))
        etContent.addTextChangedListener(CommandWordCountWatcher(this))
        cbOnlyOnlines.setOnCheckedChangeListener(ChooseAllCheckListener(this))
        if (sendType() == 1) tvOrganizations.setOnClickListener(PickOrganizationsClickListener(this))
        // The receiver counts are the organizations'; a send to one role has none.
        tvReceiverCount.visibility = if (sendType() == 1) View.VISIBLE else View.GONE
        btnRecord.setOnClickListener(RecordButtonListener(this))
        btnPhoto.setOnClickListener(TakePhotoClickListener(this))
        btnSend.setOnClickListener(SendCommandClickListener(this))
        refreshReceivers()
    }

    fun pickOrganizations() {
        val intent = Intent(this, OrganizationActivity::class.java)
        // The current selection and the online-only box go along so the picker opens with them;
        // the set is a HashSet copy, the same type read back in onActivityResult.
        intent.putExtra(OrganizationActivity.ExtraSourcePage, 2)
        intent.putExtra(OrganizationActivity.ExtraSelectOrganizations, HashSet(selectedOrganizations))
        intent.putExtra(OrganizationActivity.ExtraOnlyOnlines, cbOnlyOnlines.isChecked)
        startActivityForResult(intent, REQ_ORGANIZATIONS)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result the photo picker claims returns here, so it never reaches the organization
        // branch.
        if (photoPickUtil.onActivityResult(requestCode, resultCode)) return
        if (requestCode == REQ_ORGANIZATIONS && resultCode == Activity.RESULT_OK && data != null) {
            val picked = data.getSerializableExtra(OrganizationActivity.ReturnSelectOrganizations) as HashSet<OrganizationInfo>?
            selectedOrganizations.clear()
            // A missing set leaves the selection empty, since it was cleared just before.
            picked?.let { selectedOrganizations.addAll(it) }
            refreshReceivers()
        }
    }

    /**
     * Shows the chosen organizations and how many persons (online only while the box is checked)
     * and online devices they hold.
     */
    fun refreshReceivers() {
        val onlyOnlines = cbOnlyOnlines.isChecked
        var persons = 0
        var devices = 0
        for (info in selectedOrganizations) {
            // Null counts add 0. Example: two organizations with 5 and 3 persons, 2 and 1 of them
            // online, and 4 and 0 online devices give 3 persons and 4 devices when checked, 8
            // persons and 4 devices when not.
            persons += if (onlyOnlines) info.onlinePersonCount.orZero() else info.personCount.orZero()
            devices += info.onlineDeviceCount.orZero()
        }
        // An empty selection shows the role's name, or the prompt when there is no role either.
        tvOrganizations.text = if (selectedOrganizations.isEmpty()) selectedRole?.name ?: "点击选择收件组织"
            else selectedOrganizations.joinToString("、") { it.name.orEmpty() }
        tvReceiverCount.text = "收件人员${persons}人，在线设备${devices}台"
        // Posted so the scroll runs after the new text has been laid out.
        hsvOrganization.post(ScrollOrganizationRunnable(this))
    }

    fun addFileIdPath(type: Int, path: String) {
        val fileIdPath = FileIdPath(type, path)
        attachments.add(fileIdPath)
        llAttachments.addView(FileSeeItemView(this, fileIdPath))
    }

    /**
     * Uploads every attachment (off the main thread): photo ids go to fileIds, the clip's to msgId.
     * False as soon as one upload fails.
     */
    fun uploadFiles(): Boolean {
        // Uploads run one at a time in list order; ids gathered before a failure stay in fileIds
        // and msgId.
        for (attachment in attachments) {
            val id = HttpApi.uploadImage(this, File(attachment.filePath))
            // A non-positive id counts as a failed upload.
            if (id <= 0L) return false
            if (attachment.type == 0) msgId = id else fileIds.add(id)
        }
        return true
    }

    /** Leaving with text or attachments asks first. */
    override fun onBackPressed() {
        if (etContent.text.isNotBlank() || attachments.isNotEmpty()) {
            ConfirmDialog(this, "退出后已编辑的指令将不保存，确定退出？", "取消", "确定", false, FinishOnConfirmCallback(this)).show()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        private const val EXTRA_TYPE = "EXTRA_TYPE"
        private const val EXTRA_ROLE = "EXTRA_ROLE"
        /**
         * Tells the organization picker's result apart in onActivityResult.
         */
        private const val REQ_ORGANIZATIONS = 0x2002

        /**
         * @param type 1: to organizations and picked receivers, otherwise to [role]
         */
        fun start(context: Context, type: Int, role: RoleInfo? = null) {
            val intent = Intent(context, CommandActivity::class.java)
            intent.putExtra(EXTRA_TYPE, type)
            // A null role is stored as a null extra, which selectedRole then reads back as null.
            intent.putExtra(EXTRA_ROLE, role)
            ActivityUtil.startActivity(context, intent)
        }
    }
}
