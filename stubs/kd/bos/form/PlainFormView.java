/*
 * Stand-in for the platform's form view: one plain implementation that holds a model over one
 * data entity, a page cache, its controls by key (those its form's metadata declares, and those
 * added by hand) and the views it opened by page id, and keeps
 * what the code showed (notifications, field tips, forms, control changes) for its maker to read.
 */
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Button;
import kd.bos.form.control.Label;
import kd.bos.metadata.form.ControlAp;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class PlainFormView implements IFormView {

    private final FormShowParameter parameter;
    private final DynamicObject dataEntity;
    private final Map<String, String> cache = new HashMap<>();
    private final Map<String, IFormView> views = new HashMap<>();
    private final Map<String, Object> controls = new HashMap<>();
    private PlainFormView parent;
    private final List<String> notifications = new ArrayList<>();
    private final List<FieldTip> fieldTips = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<IFormView> sentActions = new ArrayList<>();
    private final Map<String, Boolean> visibleMap = new HashMap<>();
    private final Map<String, Map<String, Object>> controlMetadata = new HashMap<>();

    public PlainFormView(FormShowParameter parameter, DynamicObject dataEntity) {
        this.parameter = parameter;
        this.dataEntity = dataEntity;
        for (ControlAp<?> control : EntityMetadataCache.getControls(parameter.getFormId())) {
            controls.put(control.getKey(), newControl(control));
        }
    }

    private static Object newControl(ControlAp<?> control) {
        switch (control.getKind()) {
            case "label":
                return new Label();
            case "button":
                return new Button(control.getKey());
            case "attachmentpanel":
                return new AttachmentPanel();
            default:
                throw new IllegalArgumentException("control kind " + control.getKind());
        }
    }

    @Override
    public String getPageId() {
        return parameter.getPageId();
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public IDataModel getModel() {
        return new IDataModel() {
            @Override
            public DynamicObject getDataEntity() {
                return dataEntity;
            }

            @Override
            public DynamicObject getDataEntity(boolean includeEntry) {
                return dataEntity;
            }

            @Override
            public Object getValue(String key) {
                return dataEntity.get(key);
            }

            @Override
            public void setValue(String key, Object value) {
                dataEntity.set(key, value);
            }
        };
    }

    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            @Override
            public String get(String key) {
                return cache.get(key);
            }

            @Override
            public void put(String key, String value) {
                cache.put(key, value);
            }

            @Override
            public void remove(String key) {
                cache.remove(key);
            }
        };
    }

    @Override
    public IFormView getParentView() {
        return parent;
    }

    @Override
    public IFormView getView(String pageId) {
        return views.get(pageId);
    }

    @Override
    public IFormView getViewNoPlugin(String pageId) {
        return views.get(pageId);
    }

    /**
     * Makes a view that this page did not open reachable by its page id, as the host does for
     * the pages of one window.
     */
    public void addView(IFormView view) {
        views.put(view.getPageId(), view);
    }

    /**
     * Nothing is displayed here, unlike the platform, which opens the form on the client. The
     * parameter is recorded, and a child view over a new data object of the form's entity is kept
     * under its page id.
     */
    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
        PlainFormView child = new PlainFormView(parameter, BusinessDataServiceHelper.newDynamicObject(parameter.getFormId()));
        child.parent = this;
        views.put(parameter.getPageId(), child);
    }

    /**
     * Only records the view here, where the platform sends that view's pending actions to the
     * client.
     */
    @Override
    public void sendFormAction(IFormView view) {
        sentActions.add(view);
    }

    /**
     * Tip and error notifications only go into one list here, where the platform shows them on the
     * page.
     */
    @Override
    public void showTipNotification(String message) {
        notifications.add(message);
    }

    @Override
    public void showErrorNotification(String message) {
        notifications.add(message);
    }

    @Override
    public void showFieldTips(List<FieldTip> tips) {
        fieldTips.addAll(tips);
    }

    public void addControl(String key, Object control) {
        controls.put(key, control);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getControl(String key) {
        return (T) controls.get(key);
    }

    /**
     * Visibility is only recorded per key here, where the platform shows or hides the controls on
     * the client.
     */
    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            visibleMap.put(key, visible);
        }
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        controlMetadata.put(key, metadata);
    }

    public List<String> getNotifications() {
        return notifications;
    }

    public List<FieldTip> getFieldTips() {
        return fieldTips;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public List<IFormView> getSentActions() {
        return sentActions;
    }

    public Map<String, Boolean> getVisibleMap() {
        return visibleMap;
    }

    public Map<String, Map<String, Object>> getControlMetadata() {
        return controlMetadata;
    }
}
