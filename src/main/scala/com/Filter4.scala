/*
 * Groups tab-separated stock rows by name (seventh field) and prints every row of each stock whose
 * rises outnumber its non-rises, judged by the sixth field.
 */
package com

import org.apache.spark.{SparkConf, SparkContext}

object Filter4 {
  //强势股 ：阳线数量大于阴线数量 --- 多只股票
  def main(args: Array[String]): Unit = {
    val sc: SparkContext = new SparkContext(new SparkConf().setMaster("local").setAppName("阳线"))
    val lineRDD = sc.textFile(args.lift(0).getOrElse("D:/data/out1.txt"))
    val arrRDD = lineRDD.map(_.split("\t"))
    //把数据变成（gpName,linearr）的样子并分组
    val gpName_linearr_rdd = arrRDD.map(linearr =>(linearr(6),linearr))
    val gpName_linearrs_RDD = gpName_linearr_rdd.groupByKey()
    gpName_linearrs_RDD.filter{
      case(gpName,linearrs)=>{
        var yangTimes = 0
        var yinTimes = 0
        for(linearr<-linearrs){
          val zhangfu = linearr(5).toFloat
          // A change of exactly zero counts toward yinTimes, so values 1, 0, -2 give 1 against 2
          // and the stock is dropped.
          if(zhangfu>0){
            yangTimes += 1
          } else{
            yinTimes += 1
          }
        }

        if(yangTimes>yinTimes){
          true
        } else{
          false
        }
      }
    }.flatMap(_._2).map(_.mkString("\t")).foreach(println)



  }

}
