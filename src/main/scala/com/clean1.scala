package com

import org.apache.spark.{SparkConf, SparkContext}
import org.apache.spark.sql.SQLContext

import java.time.format.DateTimeFormatter
import java.time.LocalDate

object clean1 {
  def main(args: Array[String]): Unit = {
    // Initialize SparkConf and SparkContext
    val conf = new SparkConf()
      .setAppName("clean")
      .setMaster("local")
    val sc = new SparkContext(conf)
    val sqlContext = new SQLContext(sc)

    // Load the CSV file
    val inputFilePath = args.lift(0).getOrElse("/weyuan.txt") // Replace with the path to your input file
    // repartition(1) writes every line into one part file in this directory.
    val outputFilePath = args.lift(1).getOrElse("/newnew") // Replace with the desired output directory
    val lineRDD = sc.textFile(inputFilePath)

    // Define input and output date formats
    val inputDateFormat = "yyyy-MM-dd"
    val outputDateFormat = "yyyyMMdd"

    // Apply the necessary transformations
    val convertedLines = lineRDD.map { line =>
      val columns = line.split(",")
      // Only the first field shaped like yyyy-MM-dd is converted; lines without one pass through
      // unchanged.
      val dateIndex = columns.indexWhere(_.matches("\\d{4}-\\d{2}-\\d{2}")) // Find the date column
      if (dateIndex != -1) {
        // A field with the right shape but an impossible date, such as 2023-13-01, makes parse
        // throw and fails the job.
        val oldDate = LocalDate.parse(columns(dateIndex), DateTimeFormatter.ofPattern(inputDateFormat))
        // Example: 2023-07-04 becomes 20230704.
        val newDate = oldDate.format(DateTimeFormatter.ofPattern(outputDateFormat))
        columns(dateIndex) = newDate
      }
      columns.mkString(",")
    }

    // Save the converted lines to the output file
    convertedLines.repartition(1).saveAsTextFile(outputFilePath)
  }
}
