/*
 * Builds offer letter HTML from stored templates and offer data, renders it to a PDF, packages or
 * uploads it, and also reads and saves the files in an offer's attachment panel. Both
 * letter-attachment entry points first delete the local file named after the letter id, then call
 * generatePdfFile. That method picks a template through the generateLetterContent overloads and
 * rewrites fonts, the valid-time placeholder and embedded images. It then adds a title header and
 * renders the result into that same local file, which is reopened as a stream. A salary type of
 * "2" routes every path through the overload that also takes a salary map. The shared helpers are
 * static, and one instance is served through getInstance.
 */
package kd.tsc.tso.business.domain.offer.service;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.IFormView;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRInteDateTimeUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tso.business.domain.attachment.AttachmentService;
import kd.tsc.tso.business.domain.offer.helper.OfferAttachmentHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferLetterServiceHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferServiceHelper;
import kd.tsc.tso.business.domain.offer.service.offerLetter.DefaultOfferLetterTemplateBizService;
import kd.tsc.tspr.business.domain.rpc.IHsbsRpcService;
import kd.tsc.tspr.business.domain.rpc.impl.HsbsRpcServiceImpl;
import kd.tsc.tspr.common.dto.request.hsbs.QuerySalaryAmountReqDTO;
import kd.tsc.tspr.common.dto.response.CommonRespDTO;
import kd.tsc.tspr.common.dto.response.hsbs.QuerySalaryAmountRespVal;
import kd.tsc.tsrbd.business.domain.cfgmsgtemplate.fieldscm.CfgMsgFieldSchemeService;
import kd.tsc.tsrbd.business.domain.offer.service.helper.OfferFieldsHelper;
import kd.tsc.tsrbd.business.domain.offer.service.helper.OfferTemplateHelper;
import kd.tsc.tsrbd.business.domain.offer.service.modal.AbstractOfferLetterTemplateBizService;
import kd.tsc.tsrbd.business.domain.offer.service.modal.OfferLetterTemplateService;
import kd.tsc.tsrbd.business.domain.offer.service.modal.impl.IOfferLetterTemplateService;
import kd.tsc.tsrbd.business.utils.BizAttachmentUtil;
import kd.tsc.tsrbd.common.utils.DateUtils;
import kd.tsc.tsrbs.business.domain.export.service.TscFontPath;

import org.apache.commons.collections.CollectionUtils;
import org.xhtmlrenderer.pdf.ITextFontResolver;
import org.xhtmlrenderer.pdf.ITextRenderer;

public class OfferAttachmentService {
    private static final Log logger = LogFactory.getLog(OfferAttachmentService.class);
    /**
     * Resolved once when the class loads and registered with every PDF renderer in
     * generateOfferLetterPdfByContent, so every PDF uses this one font file.
     */
    private static String FONT_PATH=TscFontPath.getFontPath("MSYH.TTC");
    private final static AttachmentService attachmentService = AttachmentService.Singleton.INSTANCE.getInstance();
    private static final OfferTemplateHelper OFFER_TEMPLATE_HELPER = new OfferTemplateHelper();
    private final static OfferSalaryService offerSalary = new OfferSalaryService();

    /**
     * 生成录用通知附件并上传
     *
     * @param dataEntity
     */
    public void generateLetterAttachment(DynamicObject dataEntity) throws Exception {
        // Calls for the same letter id work on the same file in the process working directory, so
        // a file left by an earlier run is removed first; a failed delete is only logged, because
        // the later FileOutputStream truncates the file anyway.
        OfferAttachmentHelper attachmentHelper = OfferAttachmentHelper.getInstance();
        long letterId = dataEntity.getLong("letterid");
        Path path = FileSystems.getDefault().getPath("letter" + letterId + ".pdf");
        try {
            Files.deleteIfExists(path);
        } catch (IOException exception) {
            logger.error("【deleteIfExists】 error: ", exception);
        }
        // 获取后台勾选的附件
        DynamicObject[] bosAttachmentObjs = attachmentHelper.getAttachInfoFromBosAttach(letterId,
                "tsrbd_cfgmsgintegrate", "ffileid");
        logger.info("OfferAttachmentService.generateLetterAttachment.bosAttachmentObjs -> {}", JSONObject.toJSONString(bosAttachmentObjs));
        // 没有pdf和勾选项不需要生成zip文件
        boolean isSendPdf = dataEntity.getBoolean("isgtannex");
        if (!isSendPdf && (bosAttachmentObjs == null || bosAttachmentObjs.length < 1)) {
            return;
        }
        InputStream pdfInputStream = null;
        ByteArrayOutputStream bos = null;
        try {
            // generatePdfFile returns null by itself when isgtannex is false, so when only
            // attachments are configured the stream stays null and is passed on to the zip step as
            // is.
            pdfInputStream = generatePdfFile(dataEntity);
            if (isSendPdf) {
                // A PDF was requested but rendering failed and returned null, so nothing is zipped
                // or uploaded rather than sending the attachments without the letter.
                if (pdfInputStream == null) {
                    return;
                }
                logger.info("generatePdf success");
            }
            //压缩生成zip文件
            bos = attachmentHelper.getZipFileStream(dataEntity, bosAttachmentObjs, pdfInputStream);
            logger.info("generateZip success");
            attachmentHelper.upLoadFile(dataEntity, bos);
            logger.info("upload success");
        } catch (Exception exception) {
            logger.error("【generateLetterAttachment】 error: ", exception);
        } finally {
            // The PDF stream reads the local file; closing it releases the handle, but the file
            // itself stays on disk until the next call for the same letter deletes it.
            if (pdfInputStream != null) {
                safeCloseInputStream(pdfInputStream);
            }
            if (bos != null) {
                safeCloseOutputStream(bos);
            }
        }
    }

    /**
     * 生成录用通知pdf附件并上传
     *
     * @param dataEntity
     */
    public void mokaGenerateLetterAttachment(DynamicObject dataEntity) {
        // Unlike generateLetterAttachment, this path never zips configured attachments: it buffers
        // the rendered PDF in memory and uploads only that; when isgtannex is false the stream is
        // null and nothing is uploaded.
        logger.info("mokaGenerateLetterAttachment begin");
        OfferAttachmentHelper attachmentHelper = OfferAttachmentHelper.getInstance();
        long letterId = dataEntity.getLong("letterid");
        Path path = FileSystems.getDefault().getPath("letter" + letterId + ".pdf");
        try {
            Files.deleteIfExists(path);
        } catch (IOException exception) {
            logger.error("【deleteIfExists】 error: ", exception);
        }
        InputStream pdfInputStream = null;
        // The initial capacity of 1024 bytes is only a starting size; the buffer grows as the copy
        // loop writes each chunk of up to 1024 bytes.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
        try {
            pdfInputStream = this.generatePdfFile(dataEntity);
            logger.info("pdfInputStream success");
            if (pdfInputStream != null) {
                byte[] bytes = new byte[1024];
                int len;
                while ((len = pdfInputStream.read(bytes)) != -1) {
                    bos.write(bytes, 0, len);
                }
                logger.info("generateZip success");
                attachmentHelper.pdfUpLoadFile(dataEntity, bos);
                logger.info("upload success");
            }
        } catch (Exception exception) {
            // Exceptions are logged and not rethrown, which is why this method, unlike
            // generateLetterAttachment, declares no checked exception.
            logger.error("【generateLetterAttachment】 error: ", exception);
        } finally {
            if (pdfInputStream != null) {
                safeCloseInputStream(pdfInputStream);
            }
            if (bos != null) {
                safeCloseOutputStream(bos);
            }
        }
    }

    /**
     * 无权限校验获取薪酬方案薪酬字段值
     */
    public Map<String, String> getNoCheckPermissionSalaryMap(DynamicObject offer){
        // The salary item ids sent are the fields configured under "salary" in the message field
        // scheme; the returned map is keyed by each result's salary standard item id as a string
        // and holds its currency value, and a repeated id keeps the last value returned.
        Map<String,String> valueMap = new HashMap<>();
        IHsbsRpcService service=new HsbsRpcServiceImpl();
        QuerySalaryAmountReqDTO dto=new QuerySalaryAmountReqDTO();
        dto.setOfferCode(offer.getString("number"));
        dto.setOfferId(offer.getLong("id"));
        // The request is tagged with the offer base info form id along with the offer's number and
        // id, and the call skips permission checks, unlike the salary map from OfferSalaryService
        // used elsewhere.
        dto.setFormId("tso_somk_offerbaseinfo");
        dto.setSalaryIdList(CfgMsgFieldSchemeService.getInstance().getMsgTempFields("salary"));
        CommonRespDTO<List<QuerySalaryAmountRespVal>> respDTO=service.querySalaryAmountByNoCheckPermission(dto);
        List<QuerySalaryAmountRespVal> resultValList= respDTO.getResult();
        resultValList.forEach(val->valueMap.put(String.valueOf(val.getSalaryStdItemId()), val.getCurrency()));
        logger.info("OfferBasicInfoEdit.showLetter.map");
        return valueMap;
    }

    /**
     * Salary type "2" goes through the salary-map overload, which returns "" when no template is
     * found; every other type goes through the flag-only overload, which returns null in that
     * case. Both branches pass false as isShowEmptyFields.
     */
    public String getOfferLetterContentByOffer(DynamicObject approve,DynamicObject offer){
        String salaryType = offer.getString("salarytype");
        String letterContent;
        if ("2".equals(salaryType)) {
            Map<String, String> salaryMap = offerSalary.getSalaryMap(offer);
            letterContent = generateLetterContent(false,salaryMap,approve,offer);
        } else {
            letterContent = generateLetterContent(false,approve,offer);
        }
        return letterContent;
    }
    /**
     * Unlike generateLetterContent, the template text here comes from the letter record itself
     * (sent content first, then letter content, then the earliest letter of the same offer), and
     * only the reloaded offer is given to the preview as data.
     */
    public String getOfferLetterContentByOfferLetter(DynamicObject offerLetter) {
        logger.info("getOfferLetterContentByOfferLetter.offerLetterId -> {}",offerLetter.getLong("id"));
        long offerId = offerLetter.getDynamicObject("offer").getLong("id");
        DynamicObject offer = OfferServiceHelper.getInstance().getOfferById(offerId);
        String content = getQueryContent(offerLetter, offerId);
        String salaryType = offer.getString("salarytype");
        AbstractOfferLetterTemplateBizService offerLetterTemplateBizService = new DefaultOfferLetterTemplateBizService();
        OfferLetterTemplateService templateService = new IOfferLetterTemplateService(offerLetterTemplateBizService);
        String letterContent;
        if ("2".equals(salaryType)) {
            Map<String, String> salaryMap = offerSalary.getSalaryMap(offer);
            letterContent = templateService.previewOfferLetterTemplate(content, false, salaryMap, Lists.newArrayList(offer));
        } else {
            letterContent = templateService.previewOfferLetterTemplate(content,false, Lists.newArrayList(offer));
        }
        logger.info("getOfferLetterContentByOfferLetter.letterContent -> {}",letterContent);
        return letterContent;
    }

    /**
     * When the given letter has neither content tag, the earliest letter created for the same
     * offer is queried instead, loading only the two tag fields; that letter's content is
     * returned, or "" if it has none either.
     */
    private String getQueryContent(DynamicObject offerLetter, long offerId) {
        String content = getContent(offerLetter);
        if (HRStringUtils.isNotEmpty(content)) {
            return content;
        }
        QFilter qFilter = new QFilter("offer", "=", offerId);
        offerLetter = OfferLetterServiceHelper.getInstance().queryOne(
                "lettercontent_tag,sendlettercontent_tag",
                new QFilter[]{qFilter}, "createtime asc");
        return getContent(offerLetter);
    }

    private String getContent(DynamicObject offerLetter) {
        // Sent content takes priority over draft letter content; when both are empty the result is
        // "", which getQueryContent treats as a signal to fall back.
        String content = offerLetter.getString("sendlettercontent_tag");
        if (!HRStringUtils.isEmpty(content)){
            return content;
        }
        content = offerLetter.getString("lettercontent_tag");
        if (!HRStringUtils.isEmpty(content)){
            return content;
        }
        return "";
    }

    /**
     * A two-stage fill. First, placeholders that name a property of the letter entity are replaced
     * from the letter's field map. Then the template service fills the rest from the offer, with
     * isShowEmptyFields set to true. For example, if "{a}" is a letter property mapped to "v",
     * every "{a}" becomes "v"; if its mapped value is null, "{a}" is removed; a placeholder that
     * is not a letter property is left for the template service.
     */
    public String getSendLetterContentByOfferLetter(DynamicObject offerLetter) {
        logger.info("OfferAttachmentService.getSendLetterContentByOfferLetter letterId {}",offerLetter.getLong("id"));
        DynamicObject dy = offerLetter.getDynamicObject("offer");
        long offerId = dy.getLong("id");
        DynamicObject offer = OfferServiceHelper.getInstance().getOfferById(offerId);
        String content = offerLetter.getString("sendlettercontent_tag");
        List<String> paramInContentList = extractParamContent(content);
        List<String> fieldLists = offerLetter.getDataEntityType().getProperties().stream().map(IMetadata::getName).collect(Collectors.toList());
        Map<String,String> offerLetterMap = OfferFieldsHelper.getOfferTemplateMap(Lists.newArrayList(offerLetter));
        // String.replace changes every occurrence at once, so a placeholder listed twice by
        // extractParamContent finds nothing to replace on its second pass.
        for (int i = 0; i < paramInContentList.size(); i++) {
            String paramInContent = paramInContentList.get(i);
            if (fieldLists.contains(paramInContent)){
                if (offerLetterMap.get(paramInContent) == null){
                    content = content.replace("{"+paramInContent+"}","");
                }else{
                    content = content.replace("{"+paramInContent+"}",offerLetterMap.get(paramInContent));
                }
            }
        }
        String salaryType = offer.getString("salarytype");
        AbstractOfferLetterTemplateBizService offerLetterTemplateBizService = new DefaultOfferLetterTemplateBizService();
        OfferLetterTemplateService templateService = new IOfferLetterTemplateService(offerLetterTemplateBizService);
        String letterContent = "";
        // The salary branch here uses the permission-free salary query rather than
        // OfferSalaryService.
        if ("2".equals(salaryType)) {
            Map<String, String> salaryMap = getNoCheckPermissionSalaryMap(offer);
            logger.info("OfferAttachmentService.getSendLetterContentByOfferLetter salaryMap {}",salaryMap);
            letterContent = templateService.previewOfferLetterTemplate(content, true, salaryMap, Lists.newArrayList(offer));
        } else {
            letterContent = templateService.previewOfferLetterTemplate(content,true, Lists.newArrayList(offer));
        }
        return letterContent;
    }

    /**
     * The pattern only matches braces with no brace inside, so "{a} and {b}" gives [a, b], "{{x}}"
     * gives [x] and "{}" gives an empty string; matches keep their order in the text, and
     * duplicates are kept.
     */
    public List<String> extractParamContent(String content){
        List<String> fieldLists = new ArrayList<>();
        Pattern pattern = Pattern.compile("\\{([^{}]*)\\}");
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            fieldLists.add(matcher.group(1)); // 提取大括号内的内容
        }
        return fieldLists;
    }



    /**
     * Each non-null object is checked in order, and a later match overwrites an earlier one. An
     * offer-type entity supplies its own templatecontent_tag, while a notice entity supplies the
     * content of the template it references, so with (offer, letter, notice) the notice template
     * wins. The full array, nulls included, is then handed to the preview as data.
     */
    public String generateLetterContent(Boolean isShowEmptyFields, DynamicObject... dynamicObjects) {
        String templateContent = null;
        for (DynamicObject dy : dynamicObjects) {
            if (dy != null) {
                // 录用名单有模板内容
                if (dy.getDynamicObjectType().getName().equals("tso_somk_offerbase") || dy.getDynamicObjectType().getName().equals("tso_offerbase_info") || dy.getDynamicObjectType().getName().equals("tso_somk_offerbaseinfo") || dy.getDynamicObjectType().getName().equals("tso_somk_waitofferbase")) {
                    templateContent = dy.getString("templatecontent_tag");
                }
                // 发放通知模板
                if (dy.getDynamicObjectType().getName().equals("tso_somk_offernotice")) {
                    // Expects the notice to reference a template; its id is used to load the offer
                    // template record whose content_tag becomes the letter body.
                    DynamicObject template = dy.getDynamicObject("template");
                    DynamicObject offerTemplate = OFFER_TEMPLATE_HELPER.getOfferTemplate(template.getLong("id"));
                    templateContent = offerTemplate.getString("content_tag");
                }
            }
        }
        // 模板为空时直接返回空
        if (HRStringUtils.isEmpty(templateContent)) {
            // This overload returns null, not "", when no template text is found; callers that
            // post-process the result must handle that.
            return null;
        }
        AbstractOfferLetterTemplateBizService offerLetterTemplateBizService = new DefaultOfferLetterTemplateBizService();
        OfferLetterTemplateService templateService = new IOfferLetterTemplateService(offerLetterTemplateBizService);
        return templateService.previewOfferLetterTemplate(templateContent,isShowEmptyFields, Lists.newArrayList(dynamicObjects));
    }

    /**
     * This overload is chosen only when the first argument is a DynamicObject, since a Boolean
     * first argument selects one of the other overloads. It always previews with isShowEmptyFields
     * false, and it takes the salary map from the last offer-type object whatever that offer's
     * salary type is.
     */
    public String generateLetterContent(DynamicObject... dynamicObjects) {
        String templateContent = null;
        Map<String, String> salaryMap = null;
        for (DynamicObject dy : dynamicObjects) {
            if (dy != null) {
                // 录用名单有模板内容
                if (dy.getDynamicObjectType().getName().equals("tso_somk_offerbase") || dy.getDynamicObjectType().getName().equals("tso_offerbase_info") || dy.getDynamicObjectType().getName().equals("tso_somk_offerbaseinfo") || dy.getDynamicObjectType().getName().equals("tso_somk_waitofferbase")) {
                    templateContent = dy.getString("templatecontent_tag");
                    salaryMap = offerSalary.getSalaryMap(dy);
                }
                // 发放通知模板
                if (dy.getDynamicObjectType().getName().equals("tso_somk_offernotice")) {
                    DynamicObject template = dy.getDynamicObject("template");
                    DynamicObject offerTemplate = OFFER_TEMPLATE_HELPER.getOfferTemplate(template.getLong("id"));
                    templateContent = offerTemplate.getString("content_tag");
                }
            }
        }
        // 模板为空时直接返回空
        if (HRStringUtils.isEmpty(templateContent)) {
            return null;
        }
        AbstractOfferLetterTemplateBizService offerLetterTemplateBizService = new DefaultOfferLetterTemplateBizService();
        OfferLetterTemplateService templateService = new IOfferLetterTemplateService(offerLetterTemplateBizService);
        return templateService.previewOfferLetterTemplate(templateContent,false, salaryMap, Lists.newArrayList(dynamicObjects));
    }

    /**
     * 获取带有薪酬信息的offer通知书
     * @param isShowEmptyFields 是否显示空字段
     * @param valueMap 薪酬方案薪资字段映射
     * @param dynamicObjects
     * @return
     */
    public String generateLetterContent(Boolean isShowEmptyFields, Map<String, String> valueMap,DynamicObject... dynamicObjects) {
        String templateContent = null;
        for (DynamicObject dy : dynamicObjects) {
            if (dy != null) {
                // 录用名单有模板内容
                if (dy.getDynamicObjectType().getName().equals("tso_somk_offerbase") || dy.getDynamicObjectType().getName().equals("tso_offerbase_info") || dy.getDynamicObjectType().getName().equals("tso_somk_offerbaseinfo") || dy.getDynamicObjectType().getName().equals("tso_somk_waitofferbase")) {
                    templateContent = dy.getString("templatecontent_tag");
                }
                // 发放通知模板
                if (dy.getDynamicObjectType().getName().equals("tso_somk_offernotice")) {
                    DynamicObject template = dy.getDynamicObject("template");
                    DynamicObject offerTemplate = OFFER_TEMPLATE_HELPER.getOfferTemplate(template.getLong("id"));
                    templateContent = offerTemplate.getString("content_tag");
                }
            }
        }
        // 模板为空时直接返回空
        if (HRStringUtils.isEmpty(templateContent)) {
            return "";
        }
        AbstractOfferLetterTemplateBizService offerLetterTemplateBizService = new DefaultOfferLetterTemplateBizService();
        OfferLetterTemplateService templateService = new IOfferLetterTemplateService(offerLetterTemplateBizService);
        return templateService.previewOfferLetterTemplate(templateContent,isShowEmptyFields, valueMap, Lists.newArrayList(dynamicObjects));
    }

    /**
     * 生成pdf文件
     *
     * @return
     */
    private InputStream generatePdfFile(DynamicObject adviceObj) {
        // 如果不上传pdf直接退出
        if (!adviceObj.getBoolean("isgtannex")) {
            return null;
        }
        long offerId = adviceObj.getLong("offerid");
        DynamicObject offer = OfferServiceHelper.getInstance().queryOne(offerId);
        long letterId = adviceObj.getLong("letterid");
        DynamicObject letter = OfferLetterServiceHelper.getInstance().queryOne(letterId);
        String salaryType = offer.getString("salarytype");
        String offerLetterContent;
        if ("2".equals(salaryType)) {
            Map<String, String> salaryMap = offerSalary.getSalaryMap(offer);
            offerLetterContent = generateLetterContent(true,salaryMap,offer, letter, adviceObj);
        } else {
            // With a Boolean first argument this resolves to the flag-only overload, which returns
            // null when no template is found; replaceAll on that null then throws, and the
            // exception reaches the catch block of whichever entry point called this method.
            offerLetterContent = generateLetterContent(true,offer, letter, adviceObj);
        }

        // 模板中的{validtime}替换成后台页面设置的有效天数时间
        String replaceOfferLetterContent = "";
        // The valid date comes from the letter when it has one. Otherwise it is the configured
        // validday count added to now, taken from the tsrbd_offerconfig JSON record. For example,
        // validday "7" gives the date seven days after now, formatted like the letter's validtime
        // field.
        if (!Objects.isNull(letter.get("validtime"))) {
            String formatDate = HRInteDateTimeUtil.formatDate("tso_offerletter", "validtime", letter.getDate("validtime"));
            // The non-greedy pattern rewrites each font-family declaration up to its first
            // semicolon to one fixed family, so all text uses the registered font; red-colour
            // style attributes are dropped so highlighted placeholders print in normal colour.
            replaceOfferLetterContent = offerLetterContent.replaceAll("(font-family:.+?;)", "font-family: Microsoft YaHei;")
                    .replaceAll("\\{validtime\\}", formatDate)
                    .replaceAll(" style=\"color: red;\"", "");
        } else {
            HRBaseServiceHelper dataHelper = new HRBaseServiceHelper("tsrbd_businessconfigdata");
            DynamicObject offerConfig = dataHelper.queryOne("data", new QFilter("number", "=", "tsrbd_offerconfig"));
            JSONObject data = JSONObject.parseObject(offerConfig.getString("data"));
            // A missing or non-numeric validday makes parseInt throw, which propagates to the
            // caller's catch block and stops the PDF.
            int validDay = Integer.parseInt(data.getString("validday"));
            String formatDate = HRInteDateTimeUtil.formatDate("tso_offerletter", "validtime", DateUtils.afterNowDateTime(validDay));
            replaceOfferLetterContent = offerLetterContent.replaceAll("(font-family:.+?;)", "font-family: Microsoft YaHei;")
                    .replaceAll("\\{validtime\\}", formatDate)
                    .replaceAll(" style=\"color: red;\"", "");
        }
        String title = getTitle();
        // Images must be inlined before rendering, because the renderer only sees the HTML string
        // built below.
        replaceOfferLetterContent = replaceSrc(replaceOfferLetterContent);
            // The PDF renderer parses this string as XML, so the template content must be
            // well-formed markup; the title is inserted without escaping.
            String letterHtml = "<!DOCTYPE html><html lang=\"en\"><body" +
                " style=\"font-family:Microsoft YaHei\"><div style=\"background-color: rgb(219, 240, 255); " +
                "border-radius: 5px;height: 40px; margin:auto;\">" +
                "<div style=\"color: rgb(0, 0, 0); font-size: 22px; margin-left:5px; padding-top:5px;\"><span class=\"\" >" + title + "</span></div></div>"
                + replaceOfferLetterContent + "</body></html>";
        return generateOfferLetterPdfByContent(adviceObj, letterHtml);
    }

    /**
     * 将内容中引用的png图片地址替换为base64内联数据
     */
    private String replaceSrc(String replaceOfferLetterContent) {
        // Only src attributes whose URL contains "downloadImage//" followed later by ".png" are
        // rewritten. Each such image is downloaded from the attachment file service and replaced
        // with a base64 data URI; any other src is left unchanged.
        Pattern pattern = Pattern.compile("src\\s*=\\s*\"([^\"]*)\"");
        Matcher matcher = pattern.matcher(replaceOfferLetterContent);
        List<String> fileUrls = new ArrayList<>(4);
        while (matcher.find()) {
            // The whole match, including src=, is kept because it is later used as the literal
            // text to replace in the content.
            fileUrls.add(matcher.group());
        }
        if (CollectionUtils.isNotEmpty(fileUrls)) {
            String fileUrl;
            String  srcStr;
            int startIdx ;
            int endIdx;
            String decode;
            for (int i = 0; i < fileUrls.size(); i++) {
                srcStr = fileUrls.get(i);
                fileUrl = srcStr.replaceFirst("src=\"","");
                startIdx = fileUrl.indexOf("downloadImage//");
                if (startIdx == -1) {
                    continue;
                }
                startIdx = startIdx + "downloadImage//".length();
                endIdx = fileUrl.indexOf(".png", startIdx);
                if (endIdx == -1) {
                    continue;
                }
                // Keeps the path from just after the marker through ".png" and drops any query
                // suffix. For example, "h/downloadImage//a%2Fb.png?x" yields "a%2Fb.png", which
                // decodes to "a/b.png" before the download.
                fileUrl = fileUrl.substring(startIdx,endIdx + 4);
                try {
                    decode = URLDecoder.decode(fileUrl, "utf-8");
                    FileService attachmentService = FileServiceFactory.getAttachmentFileService();
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    attachmentService.download(decode, byteArrayOutputStream, null);
                    String base64Str = "src=\"data:image/png;base64,"
                            + Base64.getEncoder().encodeToString(byteArrayOutputStream.toByteArray())
                            + "\"";
                    if (HRStringUtils.isNotEmpty(base64Str)) {
                        // String.replace swaps every identical src attribute at once, so an image
                        // used twice is downloaded once per match but ends up inlined everywhere.
                        replaceOfferLetterContent = replaceOfferLetterContent.replace(srcStr, base64Str);
                    }
                } catch (Exception ex) {
                    // A failed decode or download skips just that image, so the original src stays
                    // in the content and the rest of the images are still processed.
                    logger.error("replaceSrc error: ", ex);
                    continue;
                }
            }
        }
        return replaceOfferLetterContent;
    }

        /**
         * Looks up the runtime form metadata of tso_offerletterbill and uses the localized name of
         * the control keyed "title"; if no such control exists the default "Offer Letter" is kept.
         */
        private String getTitle() {
            // 取页面控件名称作为标题
            String title = "Offer Letter";  // 默认title
            String id = MetadataDao.getIdByNumber("tso_offerletterbill", MetaCategory.Form);
            FormMetadata formMeta = (FormMetadata) MetadataDao.readRuntimeMeta(id, MetaCategory.Form);
            for (ControlAp<?> item : formMeta.getItems()) {
                if ("title".equals(item.getKey())) {
                    title = item.getName().getLocaleValue();
                    break;
                }
            }
            return title;
        }

    /**
     * 生成pdf
     *
     */
    private InputStream generateOfferLetterPdfByContent(DynamicObject dataEntity, String offerLetterContent) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream("letter" + dataEntity.getLong("letterid") + ".pdf");
            ITextRenderer renderer = new ITextRenderer();
            // 使用Identity-H编码嵌入字体
            ITextFontResolver fontResolver = renderer.getFontResolver();
            // Registering the font under Identity-H encoding lets the renderer map any Unicode
            // character in the content to glyphs of this font.
            fontResolver.addFont(FONT_PATH, "Identity-H", false);
            // 解析html生成pdf
            renderer.setDocumentFromString(offerLetterContent);
            // layout must run after the document is set and before createPDF, which writes the
            // laid-out pages.
            renderer.layout();
            //输出到文件流
            renderer.createPDF(fileOutputStream);
            return new FileInputStream("letter" + dataEntity.getLong("letterid") + ".pdf");
        } catch (Exception exception) {
            logger.error("generatePdf error: ", exception);
            return null;
        } finally {
            if (fileOutputStream != null) {
                safeCloseOutputStream(fileOutputStream);
            }
        }
    }

    /**
     * 获取offer的附件集合
     */
    public List<Map<String, Object>> getOfferAttachment(Object offerId) {
        // A null offer id gives a new empty list instead of querying; otherwise the list comes
        // from the attachmentpanelap panel of tso_social_offerbase.
        if (offerId == null) {
            return new ArrayList<>();
        }
        return attachmentService.getAttachmentList("tso_social_offerbase", offerId, "attachmentpanelap");
    }

    /**
     * 上传offer的附件
     *
     * @param view       offer window form view
     */
    public void saveAttachment(IFormView view, IDataModel model, Long id) {
        // The attachment sub-page id is cached only when an attachment editing page was opened;
        // forms loaded by other operations lack it and are left untouched.
        String attachmentPageId = view.getPageCache().get("offerAttachPageId");
        if (HRStringUtils.isEmpty(attachmentPageId)) {
            // 如果不存在编辑附件，则直接退出，兼容其他操作加载的offer表单
            return;
        }
        IFormView attachmentView = view.getView(attachmentPageId);
        AttachmentPanel panel = attachmentView.getControl("attachmentpanelap");
        if (panel == null) {
            return;
        }
        // The id of the model's current data entity wins when it is non-zero; otherwise the passed
        // id is used. For example, an unsaved entity with id 0 and a passed id of 123 saves under
        // 123, and if both are 0 the method logs and stops.
        id = model.getDataEntity(true).getLong("id") == 0 ? id : model.getDataEntity(true).getLong("id");
        if (id == 0L) {
            logger.error("OfferAttachmentService.saveAttachment execute error : id == 0L");
            return;
        }
        // 获取attachmentData
        List<Map<String, Object>> attachmentData = panel.getAttachmentData();
        // The sub-page cache holds a base64-serialized copy of the panel list under the panel key;
        // it is used only when the live panel reports no attachments, so a cached list is not lost
        // when the panel comes back empty.
        String panelStr = attachmentView.getPageCache().get("attachmentpanelap");

        if(HRStringUtils.isNotEmpty(panelStr)){
            List list = (List) SerializationUtils.deSerializeFromBase64(panelStr);
            if(0 == attachmentData.size() && null != list){
                attachmentData = list;
            }
        }
        // Saves the resulting list against the offer id under the same entity and panel key that
        // getOfferAttachment reads.
        BizAttachmentUtil.uploadAndSaveAttachments("tso_social_offerbase", id,
                "attachmentpanelap", attachmentData);
    }

    /**
     * Null-tolerant close that logs an IOException instead of throwing it, so cleanup in finally
     * blocks cannot hide the original outcome.
     */
    private static void safeCloseInputStream(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                logger.error(e);
            }
        }
    }

    private static void safeCloseOutputStream(OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                logger.error(e);
            }
        }
    }


    /**
     * Holder idiom: the instance is created when the nested class is first loaded, which the JVM's
     * class initialization does once, even with concurrent first calls.
     */
    public static OfferAttachmentService getInstance() {
        return OfferAttachmentService.Instance.OFFER_ATTACH_INSTANCE;
    }

    private static class Instance {
        private static OfferAttachmentService OFFER_ATTACH_INSTANCE = new OfferAttachmentService();
    }
}
