/*
 * Prints tab-separated rows whose seventh field lacks ST and whose third field exceeds 30.
 */
package com

import org.apache.spark.{SparkConf, SparkContext}

object FilterST {
  /*
    过滤出名称中不含ST，并且第3列价格高于30元的股票。
   */
  def main(args: Array[String]): Unit = {
    val sc: SparkContext = new SparkContext(new SparkConf().setMaster("local").setAppName("过滤ST"))
    val lineRDD = sc.textFile(args.lift(0).getOrElse("D:/data/out1.txt"))
    val arrRDD = lineRDD.map(_.split("\t"))
    arrRDD.filter(arr=>{
      // contains is case-sensitive, so a lowercase st still passes.
      !arr(6).contains("ST") && arr(2).toFloat > 30
    }).map(_.mkString("\t")).foreach(println)
  }

}
