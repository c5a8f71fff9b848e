/*
 * Stand-in for the platform's form view, with the members that the offer services call.
 */
package kd.bos.form;

import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;

public interface IFormView {

    String getPageId();

    FormShowParameter getFormShowParameter();

    IDataModel getModel();

    IPageCache getPageCache();

    IFormView getParentView();

    IFormView getView(String pageId);

    IFormView getViewNoPlugin(String pageId);

    void showForm(FormShowParameter parameter);

    void sendFormAction(IFormView view);

    void showTipNotification(String message);

    void showErrorNotification(String message);

    void showFieldTips(List<FieldTip> fieldTips);

    <T> T getControl(String key);

    void setVisible(Boolean visible, String... keys);

    void updateControlMetadata(String key, Map<String, Object> metadata);
}
