/*
 * Groups whitespace-separated employee lines by their fifth field and prints each group's highest,
 * lowest, integer-average and total of the third field.
 */
package com

import org.apache.spark.{SparkConf, SparkContext}

object EmpDept {
  def main(args: Array[String]): Unit = {
    val sc: SparkContext = new SparkContext(new SparkConf().setMaster("local").setAppName("阳线大于阴线"))

    //按部门号（第5列）分组
    val lineRDD = sc.textFile(args.lift(0).getOrElse("d:/data/a.txt"))
    val mapRDD = lineRDD.map(line=>{
      val arr = line.split("\\s+")
      (arr(4),line)
    })
    val groupRDD = mapRDD.groupByKey()
    groupRDD.map{
      case(deptno,lines)=>
        var maxsal = 0
        // The minimum starts high, so a salary above 10000000 never sets minsal.
        var minsal = 10000000
        var avgsal =0
        var sumsal = 0 //五个单独的值
        var i = 0
        for(line <- lines){
          i += 1
          val sal = line.split("\\s+")(2).toInt
          sumsal += sal
          if(sal>maxsal){

            maxsal = sal
          }
          if(sal<minsal){
            minsal = sal
          }

        }
        // Integer division truncates, so a total of 7 over 2 lines gives 3; i is never zero
        // because groupByKey creates no empty groups.
        avgsal = sumsal/i

        "部门号：" + deptno +
        "   最高工资：" + maxsal +
        "     最低工资：" + minsal +
        "   平均工资：" + avgsal +
        "    本部门汇总工资：" + sumsal

    }.foreach(println)


  }
}
