// Stand-in for the host platform's form view: opens a form from its metadata, creates its plugins and fires their events.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.MobileBillShowParameter;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.AfterDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.operate.Donothing;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.container.Container;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.RichTextEditor;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.DateEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.bill.MobileBillView;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class FormView implements IFormView {
    protected final FormShowParameter parameter;
    protected final FormMeta meta;
    protected final List<AbstractFormPlugin> plugins = new ArrayList<>();
    protected AbstractFormDataModel model;
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, String> cache = new HashMap<>();
    // Stand-in state read back by the host and its tests.
    public final List<String> notices = new ArrayList<>();
    public final Map<String, Boolean> visible = new HashMap<>();
    public final Map<String, Boolean> enabled = new HashMap<>();
    public final List<FormView> opened = new ArrayList<>();
    public ConfirmCallBackListener pendingConfirm;
    public FormOperate lastOperate;
    public Object returnedData;
    public boolean closed;

    protected FormView(FormShowParameter parameter, FormMeta meta) {
        this.parameter = parameter;
        this.meta = meta;
        if (parameter.getPageId() == null) {
            parameter.setPageId(UUID.randomUUID().toString());
        }
    }

    public static FormView create(FormShowParameter parameter) {
        if (parameter instanceof ListShowParameter) {
            return new ListView((ListShowParameter) parameter);
        }
        FormMeta meta = FormMeta.get(parameter.getFormId());
        if (parameter instanceof MobileBillShowParameter || meta != null && "mobile".equals(meta.getType())) {
            return new MobileBillView(parameter, meta);
        }
        return new FormView(parameter, meta);
    }

    protected List<String> pluginClassNames() {
        List<String> names = new ArrayList<>(meta == null ? List.of() : meta.getPlugins());
        names.addAll(parameter.getPlugins());
        return names;
    }

    protected void fire(Consumer<AbstractFormPlugin> event) {
        new ArrayList<>(plugins).forEach(event);
    }

    public void open() {
        for (String name : pluginClassNames()) {
            try {
                AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(name).getDeclaredConstructor().newInstance();
                plugin.setView(this);
                plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        model = new AbstractFormDataModel(meta, plugins, new DynamicObject(new DynamicObjectType(getEntityId()))) {
        };
        PreOpenFormEventArgs preOpen = new PreOpenFormEventArgs(this, parameter);
        fire(p -> p.preOpenForm(preOpen));
        fire(p -> p.registerListener(new EventObject(this)));
        loadData();
        fire(p -> p.beforeBindData(new EventObject(this)));
        fire(p -> p.afterBindData(new EventObject(this)));
    }

    protected void loadData() {
        Object pkId = parameter instanceof BillShowParameter ? ((BillShowParameter) parameter).getPkId() : null;
        DynamicObject data = pkId == null ? null : new HRBaseServiceHelper(getEntityId()).queryOne(pkId);
        if (data != null) {
            model.setData(data);
            return;
        }
        if (meta != null) {
            DynamicObject newData = meta.newData(getEntityId());
            model.setData(newData);
            meta.getEntries().keySet().forEach(model::createNewEntryRow);
        }
        model.setDataChanged(false);
        fire(p -> p.afterCreateNewData(new EventObject(this)));
    }

    @Override
    public String getPageId() {
        return parameter.getPageId();
    }

    @Override
    public String getEntityId() {
        return meta != null && meta.getEntity() != null ? meta.getEntity() : parameter.getFormId();
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public IDataModel getModel() {
        return model;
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

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getControl(String key) {
        return (T) controls.computeIfAbsent(key, this::createControl);
    }

    protected Control createControl(String key) {
        if (meta == null) {
            return new Control(key, this);
        }
        String type = meta.getControls().get(key);
        if (type == null) {
            String fieldType = meta.fieldType(key);
            if (fieldType != null) {
                type = fieldType.startsWith("basedata:") ? "BasedataEdit" : "date".equals(fieldType) ? "DateEdit" : "FieldEdit";
            } else if (meta.getEntries().containsKey(key)) {
                type = this instanceof MobileBillView ? "CardEntry" : "EntryGrid";
            }
        }
        if (type == null) {
            return null;
        }
        switch (type) {
            case "Label": return new Label(key, this);
            case "RichTextEditor": return new RichTextEditor(key, this);
            case "Container": return new Container(key, this);
            case "AttachmentPanel": return new AttachmentPanel(key, this);
            case "BillList": return new BillList(key, this);
            case "CardEntry": return new CardEntry(key, this);
            case "EntryGrid": return new EntryGrid(key, this);
            case "BasedataEdit": return new BasedataEdit(key, this);
            case "DateEdit": return new DateEdit(key, this);
            case "FieldEdit": return new FieldEdit(key, this);
            default: return new Control(key, this);
        }
    }

    @Override
    public void setVisible(Boolean isVisible, String... keys) {
        Arrays.stream(keys).forEach(k -> visible.put(k, isVisible));
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        Arrays.stream(keys).forEach(k -> enabled.put(k, enable));
    }

    @Override
    public void setEnable(Boolean enable, int row, String... keys) {
        Arrays.stream(keys).forEach(k -> enabled.put(k + "#" + row, enable));
    }

    @Override
    public void showTipNotification(String msg) {
        // Notifications are only appended to notices, each with a kind prefix such as "tip: ",
        // while the platform shows them on the user's page; the other show methods below record to
        // the same list in the same way.
        notices.add("tip: " + msg);
    }

    @Override
    public void showTipNotification(String msg, int duration) {
        // The duration is ignored and the tip is recorded just like the one-argument form, whereas
        // on the platform it sets how long the tip stays on screen.
        showTipNotification(msg);
    }

    @Override
    public void showErrorNotification(String msg) {
        notices.add("error: " + msg);
    }

    @Override
    public void showSuccessNotification(String msg) {
        notices.add("success: " + msg);
    }

    @Override
    public void showMessage(String msg) {
        notices.add("message: " + msg);
    }

    @Override
    public void showOperationResult(OperationResult result) {
        notices.add("result: " + result.getMessage());
    }

    @Override
    public void showOperationResult(OperationResult result, String opName) {
        notices.add("result: " + opName + " " + result.getMessage());
    }

    @Override
    public void showConfirm(String msg, MessageBoxOptions options, ConfirmCallBackListener listener) {
        // The options are ignored and no dialog appears; the listener waits in pendingConfirm
        // until answerConfirm is called, and a second confirm before that replaces the first one's
        // listener.
        notices.add("confirm: " + msg);
        pendingConfirm = listener;
    }

    @Override
    public void showForm(FormShowParameter child) {
        child.setParentPageId(getPageId());
        opened.add(SessionManager.getCurrent().showForm(child));
    }

    public FormView lastOpened() {
        return opened.isEmpty() ? null : opened.get(opened.size() - 1);
    }

    @Override
    public void updateView(String key) {
        // the stand-in keeps no client to refresh
    }

    @Override
    public IFormView getView(String pageId) {
        return SessionManager.getCurrent().getView(pageId);
    }

    @Override
    public IFormView getViewNoPlugin(String pageId) {
        // Returns the same view as getView, with its plugins loaded, whereas the platform gives a
        // view whose plugins are not loaded.
        return getView(pageId);
    }

    @Override
    public IFormView getParentView() {
        return getView(parameter.getParentPageId());
    }

    @Override
    public OperationResult invokeOperation(String opKey) {
        return invokeOperation(opKey, OperateOption.create());
    }

    @Override
    public OperationResult invokeOperation(String opKey, OperateOption option) {
        FormOperate operate = (FormOperate) FormMetadataCache.getFormOperation(getEntityId(), opKey);
        operate.setView(this);
        operate.setEntityId(getEntityId());
        operate.setOption(option);
        lastOperate = operate;
        if (operate instanceof Donothing) {
            ((Donothing) operate).setListSelectedData(this instanceof ListView ? ((ListView) this).getSelectedRows() : null);
        }
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        fire(p -> p.beforeDoOperation(before));
        if (before.isCancel()) {
            return null;
        }
        OperationResult result = execute(operate);
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate, opKey, result);
        fire(p -> p.afterDoOperation(after));
        if (result.isShowMessage() && !result.isSuccess()) {
            showOperationResult(result);
        }
        return result;
    }

    protected OperationResult execute(FormOperate operate) {
        if (!OperationServiceHelper.isStoreOperation(operate.getOperateKey())) {
            return new OperationResult();
        }
        return OperationServiceHelper.executeOperate(operate.getOperateKey(), getEntityId(), new DynamicObject[]{model.getDataEntity(true)}, operate.getOption());
    }

    @Override
    public void sendFormAction(IFormView view) {
        // the stand-in keeps no client to send to
    }

    @Override
    public void returnDataToParent(Object data) {
        returnedData = data;
    }

    @Override
    public void close() {
        BeforeClosedEvent before = new BeforeClosedEvent(this);
        fire(p -> p.beforeClosed(before));
        if (before.isCancel()) {
            return;
        }
        closed = true;
        SessionManager.getCurrent().remove(getPageId());
        if (parameter.getCloseCallBack() != null && parameter.getCloseCallBack().getPlugin() instanceof AbstractFormPlugin) {
            ClosedCallBackEvent event = new ClosedCallBackEvent(this, parameter.getCloseCallBack().getActionId(), returnedData);
            ((AbstractFormPlugin) parameter.getCloseCallBack().getPlugin()).closedCallBack(event);
        }
    }

    // A user action: clicks a control.
    public void click(String key) {
        Control control = getControl(key);
        new ArrayList<ClickListener>(control.getClickListeners()).forEach(l -> l.click(new EventObject(control)));
    }

    // A user action: opens the lookup of a basedata field, on its entry row (which it selects); returns the event with the filters the plugins added.
    public BeforeF7SelectEvent openF7(String key, int row) {
        ListShowParameter lookup = new ListShowParameter();
        lookup.setBillFormId(meta.fieldType(key).substring(9));
        String entry = meta.entryOf(key);
        if (entry != null) {
            ((EntryGrid) getControl(entry)).selectRows(row);
        }
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(this, new FieldProp(key), row, lookup);
        BasedataEdit edit = getControl(key);
        new ArrayList<BeforeF7SelectListener>(edit.getBeforeF7SelectListeners()).forEach(l -> l.beforeF7Select(event));
        return event;
    }

    // A user action: deletes entry rows unless a plugin cancels it.
    public boolean deleteEntryRows(String entry, int... rows) {
        EntryProp entryProp = new EntryProp(entry);
        BeforeDeleteRowEventArgs before = new BeforeDeleteRowEventArgs(entryProp, rows);
        fire(p -> p.beforeDeleteRow(before));
        if (before.isCancel()) {
            return false;
        }
        int[] sorted = rows.clone();
        Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            model.getEntryEntity(entry).remove(sorted[i]);
        }
        fire(p -> p.afterDeleteRow(new AfterDeleteRowEventArgs(entryProp)));
        return true;
    }

    // A user action: answers the pending confirm.
    public void answerConfirm(MessageBoxResult result) {
        ConfirmCallBackListener listener = pendingConfirm;
        pendingConfirm = null;
        MessageBoxClosedEvent event = new MessageBoxClosedEvent(this, listener.getCallBackId(), result);
        ((AbstractFormPlugin) listener.getPlugin()).confirmCallBack(event);
    }

    public String getCaption() {
        return parameter.getCaption() != null ? parameter.getCaption() : meta == null ? null : meta.getCaption();
    }
}
