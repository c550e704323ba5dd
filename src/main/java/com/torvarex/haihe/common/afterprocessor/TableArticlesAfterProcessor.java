/*
 * Takes the TableNews list under "tableData" and writes it as an xlsx workbook straight to the
 * HttpServletResponse under "response", with a URL-encoded download file name. Any exception is
 * logged and reported as false instead of being thrown.
 */
package com.torvarex.haihe.common.afterprocessor;

import com.alibaba.excel.EasyExcel;
import com.torvarex.haihe.common.pojo.TableNews;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Writes the exported news rows ("tableData") as an xlsx file to the response ("response");
 * answers whether that worked.
 */
public class TableArticlesAfterProcessor implements IAfterProcessor<Map<String, Object>, Boolean> {

    private static final long serialVersionUID = 1L;
    private static final Logger log = LogManager.getLogger(TableArticlesAfterProcessor.class);

    @Override
    @SuppressWarnings("unchecked")
    public Boolean process(Map<String, Object> data) {
        List<TableNews> tableData = (List<TableNews>) data.get("tableData");
        HttpServletResponse response = (HttpServletResponse) data.get("response");
        try {
            response.setContentType("application/vnd.ms-excel");
            response.setCharacterEncoding("utf-8");
            // URL-encoding keeps the non-ASCII file name valid inside the Content-disposition
            // header.
            String fileName = URLEncoder.encode("新闻数据", "UTF-8");
            response.setHeader("Content-disposition", "attachment;filename=" + fileName + ".xlsx");
            // The content type and headers are set first because they must precede writing to the
            // output stream.
            EasyExcel.write(response.getOutputStream(), TableNews.class).sheet("新闻数据").doWrite(tableData);
            return true;
        } catch (Exception e) {
            log.error("export failed", e);
            return false;
        }
    }
}
