/*
 * Drives the offer header form. For the "appfilevector" button, the before-click handler cancels
 * the click with an error when the user lacks permission on the application file. The click
 * handler then opens the file's form as a child of the current page. initPageInfo fills the header
 * labels from an OfferHeadInfoBO and sets the status label text and its control metadata. The
 * service holds no state and is shared as a lazily created singleton.
 */
package kd.tsc.tso.business.domain.offer.service.head;

import java.util.EventObject;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Button;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tso.business.domain.offer.bo.OfferHeadInfoBO;
import kd.tsc.tso.business.domain.offer.helper.OfferStatusHelper;
import kd.tsc.tso.business.domain.offer.service.OfferPermService;
import kd.tsc.tso.common.constants.offer.OfferHeadInfoConstants;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferMultilingualConstants;
import kd.tsc.tso.common.enums.offer.status.IOfferStatus;
import kd.tsc.tso.common.enums.offer.status.OfferAuditStatus;
import kd.tsc.tso.common.enums.offer.status.OfferLetterDataStatus;
import kd.tsc.tso.common.enums.offer.status.OfferLetterReplyStatus;
import kd.tsc.tso.common.enums.offer.status.OfferLetterStatus;
import kd.tsc.tso.common.enums.offer.status.OfferStatus;
import kd.tsc.tso.common.util.OfferShowParamUtils;

public class OfferHeadFormPluginService implements OfferHeadInfoConstants {

    public void handleCddNameBeforeClickEvt(BeforeClickEvent beforeClickEvent, IFormView formView){
        Button button = (Button)beforeClickEvent.getSource();
        // Every other button passes through untouched.
        if(!HRStringUtils.equals(button.getKey(), "appfilevector")){
            return;
        }
        DynamicObject offer = formView.getModel().getDataEntity(true).getDynamicObject("offer");
        // With no offer the click is not cancelled, because there is nothing to check the
        // permission against.
        if(HRObjectUtils.isEmpty(offer)){
            return;
        }

        boolean hasAppFilePerm = OfferPermService.getInstance().verifyHasAppFilePerm(offer);
        if(!hasAppFilePerm){
            // Cancelling here stops the click handler from opening the application file.
            beforeClickEvent.setCancel(true);
            formView.showErrorNotification(OfferMultilingualConstants.hasNoAppFilePerm());
        }
    }

    public void handleCddNameLblClickEvt(EventObject eventObject, IFormView formView){
        Button button = (Button) eventObject.getSource();
        if(!HRStringUtils.equals(button.getKey(), "appfilevector")) {
            return;
        }

        DynamicObject dataEntity = formView.getModel().getDataEntity(true);
        DynamicObject offerInfo = dataEntity.getDynamicObject("offer");
        if(HRObjectUtils.isEmpty(offerInfo)){
            return;
        }
        DynamicObject appFile = offerInfo.getDynamicObject("appfile");
        // The current page id is passed so the file form opens as a child of this view.
        FormShowParameter appFileParam = OfferShowParamUtils.getAppFileParam(appFile.getLong("id"), formView.getPageId());

        formView.showForm(appFileParam);
    }

    public void initPageInfo(IFormView formView, OfferHeadInfoBO headInfoBO) {
        // 设置申请人
        Label applicantLbl = (Label) formView.getControl("applicant");
        applicantLbl.setText(headInfoBO.getApplicantName());

        // 设置申请日期
        Label applyTimeLbl = (Label) formView.getControl("applytime");
        applyTimeLbl.setText(headInfoBO.getApplyTime());

        // 设置单据编号
        Label billNoLbl = (Label) formView.getControl("number");
        billNoLbl.setText(headInfoBO.getNumber());

        // 设置招聘类型
        Label recruitTypeLbl = (Label) formView.getControl("recrutyp");
        // Hides the recruit-type control instead of showing an empty label.
        if(!HRStringUtils.isEmpty(headInfoBO.getRecruitType())){
            recruitTypeLbl.setText(headInfoBO.getRecruitType());
        } else {
            formView.setVisible(false, new String[]{"recrutyp"});
        }

        // 设置offer状态
        updateOfferStatusLabel(formView, headInfoBO.getOfferStatus());

        Label busUnitLbl = (Label) formView.getControl("busunit");
        // The busunit label may be absent from this form layout, so it is set only when the
        // control exists.
        if(Objects.nonNull(busUnitLbl)){
            busUnitLbl.setText(headInfoBO.getBusUnit());
        }
    }

    private void updateOfferStatusLabel(IFormView formView, IOfferStatus iOfferStatus) {
        // Stays empty when the status matches none of the concrete types checked below.
        String lblName = "";

        if(iOfferStatus instanceof OfferStatus){
            OfferStatus offerStatus = (OfferStatus) iOfferStatus;
            lblName = offerStatus.getName();
        }

        if(iOfferStatus instanceof OfferLetterStatus){
            lblName = ((OfferLetterStatus) iOfferStatus).getName();
        }

        if(iOfferStatus instanceof OfferLetterReplyStatus){
            OfferLetterReplyStatus replyStatus = (OfferLetterReplyStatus) iOfferStatus;
            lblName = replyStatus.getName();
        }

        if(iOfferStatus instanceof OfferLetterDataStatus){
            OfferLetterDataStatus validStatus = (OfferLetterDataStatus) iOfferStatus;
            lblName = validStatus.getName();
        }

        if(iOfferStatus instanceof OfferAuditStatus){
            OfferAuditStatus auditStatus = (OfferAuditStatus) iOfferStatus;
            lblName = auditStatus.getName();
        }

        Label statusLbl = (Label) formView.getControl("status");
        statusLbl.setText(lblName);

        // The status control also gets metadata from OfferStatusHelper, based on the same status
        // value.
        formView.updateControlMetadata("status", OfferStatusHelper.getStatusMetaDataMap(iOfferStatus));
    }

    /**
     * 获取单例对象
     *
     * @return OfferHeadFormPluginService
     */
    public static OfferHeadFormPluginService getInstance() {
        // Uses the same holder-class lazy singleton as the other services.
        return OfferHeadFormPluginService.Instance.INSTANCE;
    }

    private OfferHeadFormPluginService() {
    }

    /**
     * Instance in singleton pattern
     */
    private static class Instance {
        private static final OfferHeadFormPluginService INSTANCE = new OfferHeadFormPluginService();
    }
}
