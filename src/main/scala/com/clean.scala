/*
 * Reads comma-separated air-quality lines and rewrites the first yyyy-MM-dd field in each line as
 * yyyyMMdd. It saves the rewritten text as one part file, then reuses the same rewritten lines for
 * the database load. The header line and any line with fewer than 16 fields are dropped. The fixed
 * column positions are mapped into an eleven-column DataFrame, which is written to the air table
 * over JDBC.
 */
package com

import org.apache.spark.{SparkConf, SparkContext}
import org.apache.spark.sql.types.{DoubleType, StringType, StructField, StructType}
import org.apache.spark.sql.{Row, SQLContext}
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Properties

object clean {
  def main(args: Array[String]): Unit = {
    // A "local" master runs all tasks in a single worker thread.
    val sc = new SparkContext(new SparkConf().setMaster("local").setAppName("CleanAndSaveToDB"))
    val sqlContext = new SQLContext(sc)

    // 读取数据
    val lineRDD = sc.textFile(args.lift(0).getOrElse("/yuanshi.txt"))

    // 对每行中第一个符合 yyyy-MM-dd 格式的列进行日期格式化操作
    val outputFilePath = args.lift(1).getOrElse("/first")
    val inputDateFormat = "yyyy-MM-dd"
    val outputDateFormat = "yyyyMMdd"

    val filteredRDD = lineRDD.map { line =>
      val columns = line.split(",")
      // Only the first matching column is found; later date-like columns are left unchanged, and
      // -1 means the line has no such column.
      val dateIndex = columns.indexWhere(_.matches("""\d{4}-\d{2}-\d{2}"""))
      if (dateIndex != -1) {
        // The regex only checks the digit shape, so a value like 2024-13-40 passes it and makes
        // parse throw, failing the job.
        val oldDate = LocalDate.parse(columns(dateIndex), DateTimeFormatter.ofPattern(inputDateFormat))
        val newDate = oldDate.format(DateTimeFormatter.ofPattern(outputDateFormat))
        columns(dateIndex) = newDate
      }
      // Java split drops trailing empty fields, so "a,b,," comes back as "a,b".
      columns.mkString(",")
    }

    // 将处理后的数据保存
    filteredRDD.repartition(1).saveAsTextFile(outputFilePath)

    // 去掉第一行标题
    val dataRDD = filteredRDD.filter(line => !line.startsWith("PM10采集值"))

    // 筛选出数据字段大于等于16的数据行
    val validRDD = dataRDD.filter(line => line.split(",").length >= 16)

    // 将RDD数据映射到DataFrame的行
    val rowsRDD = validRDD.map { line =>
      val arr = line.split(",")
      Row(arr(13), arr(12), arr(8), arr(10), arr(1).toDouble, arr(2).toDouble, arr(0).toDouble, arr(4).toDouble, arr(5).toDouble, arr(6).toDouble, arr(15).toDouble)
    }

    // 定义DataFrame的结构
    val schema = StructType(List(
      StructField("站点编号", StringType),
      StructField("站点名称", StringType),
      StructField("date", StringType),
      StructField("timeid", StringType),
      StructField("PM1", DoubleType),
      StructField("PM25", DoubleType),
      StructField("PM10", DoubleType),
      StructField("CO", DoubleType),
      StructField("NO2", DoubleType),
      StructField("SO2", DoubleType),
      StructField("O3", DoubleType)
    ))

    // 创建DataFrame
    val df = sqlContext.createDataFrame(rowsRDD, schema)

    // 数据库连接配置
    val prop = new Properties()
    prop.put("user", "root2")
    prop.put("password", "<password>")
    // This driver class must be on the classpath when the job runs.
    prop.put("driver", "com.mysql.cj.jdbc.Driver")

    // 将DataFrame保存到数据库
    df.write
      .jdbc("jdbc:mysql://localhost:3306/test", "air", prop)
  }
}
